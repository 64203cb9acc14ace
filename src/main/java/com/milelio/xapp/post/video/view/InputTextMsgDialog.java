/*
 * Bottom dialog with one text field whose message it hands to an OnTextSendListener before
 * closing. Text can be sent with the submit button or with a keyboard editor action; both paths
 * enforce maxNumber and reject empty input. A layout listener watches the visible window area to
 * notice the keyboard closing and dismisses the dialog then. The overridden dismiss resets that
 * tracking and tells the listener. setmOnTextSendListener must be called before any text is sent,
 * since both send paths call the listener without a check.
 */
package com.milelio.xapp.post.video.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.milelio.xapp.post.R;
import com.raldenex.utils.ToastUtils;

public class  InputTextMsgDialog extends AppCompatDialog {

    private EditText messageTextView;
    private InputMethodManager imm;
    /**
     * Keyboard height seen at the last layout change; a drop from a positive value to zero or
     * below means the keyboard closed.
     */
    private int mLastDiff = 0;
    private Context mContext;
    private OnTextSendListener mOnTextSendListener;
    /**
     * The constructor installs no length filter for this default; only setMaxNumber adds one.
     */
    private int maxNumber = 999;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        init();
        setLayout();
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Replaces any filters already on the field with a single length filter, so typing stops
        // at the limit.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxNumber)};
        messageTextView.setFilters(filters);
    }

    public void setHint(String str) {
        messageTextView.setHint(str);
    }


    private void init() {
        setContentView(R.layout.dialog_input_text_msg);
        messageTextView = findViewById(R.id.et_input_message);
        LinearLayout inputRoot = findViewById(R.id.rl_inputdlg_view);
        messageTextView.requestFocus();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView tv_done = findViewById(R.id.tv_submit);
        tv_done.setOnClickListener(view -> {
            // Trimming comes before both checks, so surrounding whitespace neither counts toward
            // the limit nor makes a message non-empty.
            String messageText = messageTextView.getText().toString().trim();
            if (messageText.length() > maxNumber) {
                Toast.makeText(mContext, "超过最大字数限制" + maxNumber, Toast.LENGTH_LONG).show();
                return;
            }
            if (!TextUtils.isEmpty(messageText)) {
                mOnTextSendListener.onTextSend(messageText);
                imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);        // show input method panel
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                messageTextView.setText("");
                dismiss();
            } else {
                ToastUtils.show("请输入评论内容");
            }
            // Reached on every tap that passes the length check, so the field is also cleared
            // after the empty-input warning.
            messageTextView.setText(null);
        });

        messageTextView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Done, send, and an action id equal to the enter key code all submit and are consumed
            // by returning true. Other actions return false so default handling continues.
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_SEND:
                case KeyEvent.KEYCODE_ENTER:
                    if (messageTextView.getText().length() > maxNumber) {
                        Toast.makeText(mContext, "超过最大字数限制", Toast.LENGTH_LONG).show();
                    } else if (messageTextView.getText().length() > 0) {
                        mOnTextSendListener.onTextSend(messageTextView.getText().toString().trim());
                        messageTextView.setText("");
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        dismiss();
                    } else {
                        Toast.makeText(mContext, "请输入文字", Toast.LENGTH_LONG).show();
                    }
                    return true;
                default:
                    return false;
            }
        });
        messageTextView.setOnKeyListener((v, keyCode, event) -> {
            Log.d("My test", "onKey " + event.getCharacters());
            return false;
        });
        inputRoot.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            //计算软键盘的高度
            int diff = screenHeight - r.bottom;
            // Example: with a 2000-pixel root and the visible frame ending at 1200, diff is 800
            // while the keyboard is up. When the frame returns to 2000, diff is 0 and mLastDiff is
            // 800, so the dialog closes.
            if (diff <= 0 && mLastDiff > 0) {
                dismiss();
            }
            mLastDiff = diff;
        });

        setOnKeyListener((dialog, keyCode, event) -> {
            // Dismisses on the first back press and ignores key repeats; returning false lets the
            // default back handling run as well.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dismiss();
            }
            return false;
        });
    }

    private void setLayout() {
        // Anchors the full-width dialog to the bottom edge and asks for the keyboard to be shown
        // when the window gets focus.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }


    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting mLastDiff keeps a stale keyboard height from closing the dialog on its first
        // layout the next time it is shown.
        this.mLastDiff = 0;
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }

    }

    @Override
    public void show() {
        super.show();
    }


}
