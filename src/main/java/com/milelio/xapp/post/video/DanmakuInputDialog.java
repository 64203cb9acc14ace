/*
 * A bottom-anchored dialog for typing a danmaku message. show focuses the field and opens the
 * keyboard after a delay. Submit checks the length and emptiness of the trimmed text and passes it
 * to OnTextSendListener. The dialog closes when the keyboard disappears, on back, or on a tap
 * outside. Every dismiss resets the keyboard tracking and calls the listener's dismiss.
 */
package com.milelio.xapp.post.video;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.milelio.xapp.post.R;
import com.raldenex.utils.EditTextUtils;
import com.raldenex.utils.ToastUtils;

public class DanmakuInputDialog extends AppCompatDialog {
    private EditText messageTextView;
    private OnTextSendListener mOnTextSendListener;
    private TextView iv_confirm;
    private Context mContext;
    /**
     * Last measured keyboard height: root view height minus visible frame bottom. It is 0 until a
     * keyboard has been seen.
     */
    private int mLastDiff = 0;
    /**
     * The trimmed input must be shorter than this, so 24 characters pass and 25 are rejected.
     */
    private int maxNumber = 25;

    public DanmakuInputDialog(Context context, int themeResId) {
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
        LinearLayout mRootView = findViewById(R.id.rl_inputdlg_view);
        messageTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        iv_confirm = findViewById(R.id.tv_submit);
        iv_confirm.setOnClickListener(v -> {
            String mInputText = messageTextView.getText().toString().trim();
            // Example: 25 trimmed characters show a long toast naming the limit and return early,
            // leaving the text in the field for editing.
            if (mInputText.length() >= maxNumber) {
                Toast.makeText(mContext, "超过最大字数限制" + maxNumber, Toast.LENGTH_LONG).show();
                return;
            }
            if (!TextUtils.isEmpty(mInputText)) {
                // mOnTextSendListener must be set before a non-empty submit, since this call is
                // not null-checked; the dismiss below then also calls its dismiss.
                mOnTextSendListener.onTextSend(mInputText);
                EditTextUtils.hideSoftInput(messageTextView);
                messageTextView.setText("");
                dismiss();
            }else {
                ToastUtils.show("请输入评论内容");
            }
            // Reached after both a send and an empty submit, so the field is emptied either way;
            // only the over-length case returns first.
            messageTextView.setText(null);
        });
        messageTextView.setOnEditorActionListener((v, actionID, e) -> {
            // action ids are compared against key codes here: 4 is KEYCODE_BACK, 66 is KEYCODE_ENTER
            if (actionID != KeyEvent.KEYCODE_BACK) {
                if (actionID != EditorInfo.IME_ACTION_DONE && actionID != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Done or Enter submits through the same path as the button and consumes the
                // action.
                iv_confirm.performClick();
                return true;
            }
            // Closes but returns false, so the event is not consumed.
            dismiss();
            return false;
        });
        messageTextView.setOnKeyListener((v, keyCode, event) -> {
            Log.d("My test", "onKey " + event.getCharacters());
            return false;
        });
        mRootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Rect r = new Rect();
            // Example: with a 2000 px root and the keyboard moving the visible bottom to 1200,
            // diff is 800 and is recorded. When the keyboard closes, diff drops to 0 and, since
            // the last value was 800, the dialog dismisses. A first layout with no keyboard (0
            // after 0) does not close it.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            int diff = screenHeight - r.bottom;
            if (diff <= 0) {  //比之前小，说明键盘消失
                if (mLastDiff > 0) {
                    dismiss();
                }
            }

            //刷新数据
            mLastDiff = diff;
        });

        setOnKeyListener((dialog, keyCode, event) -> {
            // Only the first back press, not auto-repeats, dismisses; returning false lets normal
            // key handling continue.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
            }
            return false;
        });
    }

    private void setLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A tap outside cancels the dialog, and the cancel listener hides the soft keyboard.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EditTextUtils.hideSoftInput(messageTextView);
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener mOnTextSendListener) {
        this.mOnTextSendListener = mOnTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset means the next show starts fresh, so its first keyboard-free layout cannot
        // close it.
        mLastDiff = 0;
        if (null != mOnTextSendListener) mOnTextSendListener.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Focus and the keyboard are requested 500 ms after the dialog is shown.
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

    public interface OnTextSendListener {
        void onTextSend(String msg);
        void dismiss();
    }

}
