/*
 * Bottom-anchored input dialog for typing a short message and handing it to a listener. The
 * constructor inflates the views and wires every handler before fixing the window layout. show()
 * brings up the keyboard after a delay. A layout listener watches how much of the screen the
 * keyboard covers and closes the dialog when the keyboard goes away. Every close path runs the
 * overridden dismiss(), which resets that tracking and notifies the listener.
 */
package com.milelio.xapp.live.home.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.milelio.xapp.live.R;
import com.raldenex.utils.EditTextUtils;
import com.raldenex.utils.ToastUtils;

public class DanmakuInputDialog extends androidx.appcompat.app.AppCompatDialog {
    private Context mContext;
    private TextView tv_submit;
    /**
     * Last measured height hidden below the visible frame, used to tell when the keyboard has just
     * closed.
     */
    private int mLastDiff = 0;
    private EditText messageTextView;

    /**
     * Receives submitted text and is also told about every dismissal, not only after a send.
     */
    public interface OnTextSendListener {
        void onTextSend(String msg);
        void dismiss();
    }
    private OnTextSendListener mOnTextSendListener;
    /**
     * Trimmed text of this length or longer is rejected, so 24 characters is the longest accepted.
     */
    private int maxNumber = 25;
    public DanmakuInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
        setLayout();
    }
    public void setHint(String hint) {
        messageTextView.setHint(hint);
    }
    private void init() {
        setContentView(R.layout.dialog_danmaku_input);
        messageTextView = findViewById(R.id.et_input_message);
        LinearLayout rootView = findViewById(R.id.rl_inputdlg_view);
        messageTextView.addTextChangedListener(new TextWatcher() {
                 @Override
                 public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 }
                 @Override
                 public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                 }
                 @Override
                 public void afterTextChanged(Editable editable) {
                 }
             });
        tv_submit = findViewById(R.id.tv_submit);
        // A listener must be set with setmOnTextSendListener before a non-empty submit, because
        // onTextSend is called without a null check.
        tv_submit.setOnClickListener(v -> {
            String content = messageTextView.getText().toString().trim();
            // For example, 25 trimmed characters fail here and the typed text is kept, because the
            // early return skips the clearing below.
            if (content.length() >= maxNumber) {
                Toast.makeText(mContext, "超过最大字数限制" + maxNumber, Toast.LENGTH_LONG).show();
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                mOnTextSendListener.onTextSend(content);
                EditTextUtils.hideSoftInput(messageTextView);
                messageTextView.setText("");
                dismiss();
            } else {
                ToastUtils.show("请输入评论内容");
            }

            // Clears the field on both the sent and the empty paths.
            messageTextView.setText(null);
        });

        messageTextView.setOnEditorActionListener((view, actionId, event) -> {
            switch (actionId) {
                // Send closes the dialog without submitting, while Done and Enter go through the
                // submit button so the same length and empty checks apply.
                case EditorInfo.IME_ACTION_SEND:
                    dismiss();
                    break;
                default:
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                        tv_submit.performClick();
                        return true;
                    }
                    return false;
            }
            return false;
        });

        messageTextView.setOnKeyListener((v, keyCode, event) -> {
            Log.d("My test", "onKey " + event.getCharacters());
            return false;
        });

        rootView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Height of the screen below the visible frame, mostly the on-screen keyboard. For
            // example, a root height of 2000 with a frame bottom of 1200 gives 800.
            int h = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
            // A drop from a positive value to zero or less means the keyboard was just hidden.
            // Starting from 0, the first layout before the keyboard opens does not close the
            // dialog.
            if (h <= 0) {
                if (mLastDiff > 0) {
                    dismiss();
                }
            }
            mLastDiff = h;
        });
        //按返回键时关闭
        setOnKeyListener((dialog, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                dismiss();
            }
            // Returning false leaves the key to the default handling after the dismiss.
            return false;
        });
    }
    private void setLayout() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Touching outside cancels, and the cancel listener hides the keyboard, which dismiss()
        // alone does not.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditTextUtils.hideSoftInput(messageTextView);
            }
        });

    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the keyboard tracking so the next show does not treat its first layout as a
        // keyboard close.
        mLastDiff = 0;
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Waits 500 ms after showing before focusing and opening the keyboard, giving the window
        // time to appear.
        messageTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageTextView.setFocusable(true);
                messageTextView.setFocusableInTouchMode(true);
                messageTextView.requestFocus();
                EditTextUtils.showSoftInput(messageTextView);
            }
        }, 500);

    }
}
