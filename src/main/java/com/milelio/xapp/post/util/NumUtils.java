package com.milelio.xapp.post.util;

/** Counts as the lists show them: 12345 becomes "1.2万" (the shared numberFilter). */
public class NumUtils extends com.raldenex.utils.NumUtils {
}
