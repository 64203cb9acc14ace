/*
 * Shows a bottom-sheet dialog that collects reply text and passes it to postReply when the user
 * taps send. On its first call, show() builds the dialog, looks up its views and attaches the
 * listeners. On every call it resets the title and hint, shows the dialog and opens the soft
 * keyboard after a short delay. The send button is enabled only while the input holds text, and
 * cancel, send and back-cancel all close the keyboard first. postReply is empty here, so the text
 * goes nowhere unless a subclass overrides it.
 */
package com.raldenex.ugc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldenex.ugc.R;
import com.raldenex.utils.KeyBoardUtils;
import com.raldenex.widget.dialog.DialogUtils;

public class UGCReplyDialog {
    Context context;

    public UGCReplyDialog(Context context) {
        this.context = context;
    }

    /**
     * Clears the input so a reused dialog starts empty. et_content is only assigned inside show(),
     * so call this after show() has run at least once.
     */
    public void showDefault() {
        et_content.setText("");
    }

    Dialog dialog_reply;
    TextView tv_send;
    TextView tv_cancel;
    TextView tv_title;
    EditText et_content;

    public void show() {
        // The dialog and its listeners are built once and reused. Text typed earlier therefore
        // survives a dismiss and reappears on the next show() unless showDefault clears it.
        if (dialog_reply == null) {
            dialog_reply = DialogUtils.getBottomDialog(context, R.layout.ugc_reply);
            // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the input and
            // buttons stay above it.
            dialog_reply.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            tv_cancel = dialog_reply.findViewById(R.id.tv_cancel);
            tv_title = dialog_reply.findViewById(R.id.tv_title);
            tv_send = dialog_reply.findViewById(R.id.tv_send);
            et_content = dialog_reply.findViewById(R.id.et_content);
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing "a" enables send and deleting back to "" disables it. Text made only
                    // of spaces still counts as non-empty.
                    if (et_content.getText().toString().length() > 0) {
                        tv_send.setEnabled(true);
                    } else {
                        tv_send.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Back-press or outside-tap cancels skip the button handlers, so the keyboard is
            // closed here as well.
            dialog_reply.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    KeyBoardUtils.closeKeybordDialog(et_content, context);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyBoardUtils.closeKeybordDialog(et_content, context);
                    dialog_reply.dismiss();
                }
            });

            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is closed and the dialog dismissed before postReply runs. The
                    // text is read after the dismiss, but dismissing does not clear it.
                    KeyBoardUtils.closeKeybordDialog(et_content, context);
                    dialog_reply.dismiss();
                    postReply(et_content.getText().toString());
                }
            });
        }
        tv_title.setText(R.string.ugc_write_comment);
        et_content.setHint(R.string.ugc_input_comment);
        dialog_reply.show();
        // The keyboard is requested 200 ms after show() rather than at once, giving the dialog's
        // window time to appear first.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybordDialog(et_content, context);
            }
        }, 200);
    }

    protected void postReply(String string) {

    }
}
