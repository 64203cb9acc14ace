/*
 * Checks an EditText for blank text and opens or closes its soft keyboard through KeyBoardUtils,
 * using the field's own context.
 */
package com.raldenex.utils;

import android.widget.EditText;

public class EditTextUtils {

    /** True when the field holds only blanks. */
    public static boolean isEmpty(EditText editText) {
        // Trims before testing, so "   " counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    public static void hideSoftInput(EditText editText) {
        KeyBoardUtils.closeKeybordDialog(editText, editText.getContext());
    }

    public static void showSoftInput(EditText editText) {
        KeyBoardUtils.openKeybordDialog(editText, editText.getContext());
    }
}
