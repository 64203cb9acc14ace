package com.zenrirel.android.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.raldenex.base.activity.AWebActivity;

/** The app's web page; when it closes it opens the activity named by extra "next_activity_cls", if any. */
@Route(path = "/xmain/simpleweb")
public class SimpleWebActivity extends AWebActivity {

    @Override
    public void finish() {
        String next = getIntent().getStringExtra("next_activity_cls");
        if (!TextUtils.isEmpty(next)) {
            startActivity(new Intent().setClassName(this, next));
        }
        super.finish();
    }
}
