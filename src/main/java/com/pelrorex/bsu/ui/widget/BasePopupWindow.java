/*
 * Sets up a full-screen, focusable popup over a translucent backdrop that closes on an outside
 * touch. Its content view comes from the subclass's setPopview, which is called during
 * construction.
 */
package com.pelrorex.bsu.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 全屏半透明弹窗基类，子类提供内容视图
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    private final Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // setPopview runs inside this constructor, before any subclass field initialisers, so it
        // cannot rely on fields the subclass sets. getContext already works there, because the
        // context is stored first.
        setContentView(setPopview());
    }

    public Context getContext() {
        return context;
    }

    public abstract View setPopview();
}
