package com.raldenex.base.activity.base;

import com.raldenex.base.activity.XCompatActivity;
import com.raldenex.library.base.R;
import com.raldenex.widget.LayoutTitle;

/** A screen whose layout includes layout_title: its back icon closes the screen. */
public abstract class BaseTitleActivity extends XCompatActivity {
    protected LayoutTitle layoutTitle;

    @Override
    public void bindViews() {
        layoutTitle = new LayoutTitle(this).setLeft_res(R.drawable.base_black_back).setLeft_resOnClick(v -> finish());
    }
}
