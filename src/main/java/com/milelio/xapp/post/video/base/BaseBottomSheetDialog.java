/*
 * Bottom sheet dialog fragment that opens fully expanded with a peek height from getHeight(),
 * which by default is the full display height. onCreate applies the CommentDialog style and allows
 * cancelling; onStart finds the sheet container and sets up its behavior. Subclasses override
 * getHeight() to change the peek height.
 */
package com.milelio.xapp.post.video.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.milelio.xapp.post.R;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    private FrameLayout bottomSheet;

    /**
     * Null until onStart finds the sheet container; stays null if it is not found.
     */
    public BottomSheetBehavior behavior;

    @Override
    public void onStart() {
        super.onStart();


        BottomSheetDialog dialog = ((BottomSheetDialog) getDialog());
        bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        // Touching outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true);

        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // 获取到底部弹出框的属性
            bottomSheet.setLayoutParams(layoutParams);
            //获取bottomSheet的Behavior
            behavior = BottomSheetBehavior.from(bottomSheet);
            //设置弹出的高度
            behavior.setPeekHeight(getHeight());
            //设置弹出展开状态
            //3为展开，4为折叠
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommentDialog);
        //允许点击外部取消
        setCancelable(true);
    }

    /**
     * Raw display height in pixels; subclasses return a smaller value for a shorter peek.
     */
    protected int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }


}
