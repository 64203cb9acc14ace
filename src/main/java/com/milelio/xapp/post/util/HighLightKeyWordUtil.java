/*
 * Wraps the text in a SpannableString and adds a ForegroundColorSpan over each non-overlapping
 * match of the keyword. When case is ignored, the search runs on lowercased copies of both
 * strings.
 */
package com.milelio.xapp.post.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Colours each hit of the keyword in a title. */
public class HighLightKeyWordUtil {

    /** caseSensitive false: hits are found whatever the case. */
    public static CharSequence getHighLightKeyWord(int color, String text, String keyword, boolean caseSensitive) {
        // Null text gives an empty result, and an empty keyword gives the text with no spans.
        if (text == null) return "";
        SpannableString s = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) return s;
        String hay = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
        String needle = caseSensitive ? keyword : keyword.toLowerCase(Locale.ROOT);
        // Each search resumes after the end of the previous hit, so hits never overlap: "aa" in
        // "aaaa" marks 0 to 2 and 2 to 4.
        for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + needle.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
