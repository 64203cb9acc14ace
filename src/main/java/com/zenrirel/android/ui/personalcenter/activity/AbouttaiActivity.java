/*
 * Screen with the activity_abouttai layout on the titled base activity; its bind and data hooks
 * only call the base class.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import com.zenrirel.android.R;
import com.raldenex.base.activity.base.BaseTitleActivity;

public class AbouttaiActivity extends BaseTitleActivity {
    @Override
    public Object getContentView() {
        return R.layout.activity_abouttai;
    }

    @Override
    public void bindViews() {
        super.bindViews();

    }

    @Override
    public void handleData() {
        super.handleData();
    }
}
