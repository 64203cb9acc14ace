package com.raldenex.utils;

import android.widget.EditText;

public class EditTextUtils {

    /** True when the field holds only blanks. */
    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }
}
