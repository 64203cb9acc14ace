/*
 * Activity that only supplies its layout and binds no views.
 */
package com.milelio.xapp.post;

import com.raldenex.base.activity.XCompatActivity;

public class PostAltasActivity extends XCompatActivity {

    @Override
    public Object getContentView() {
        return R.layout.post_altas_activity;
    }

    @Override
    public void bindViews() {

    }
}
