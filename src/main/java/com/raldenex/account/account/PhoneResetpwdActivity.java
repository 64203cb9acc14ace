/*
 * Activity returning null for its content view and binding no views, so it shows nothing.
 */
package com.raldenex.account.account;

import com.raldenex.base.activity.XCompatActivity;

public class PhoneResetpwdActivity extends XCompatActivity {
    @Override
    public Object getContentView() {
        return null;
    }

    @Override
    public void bindViews() {

    }
}
