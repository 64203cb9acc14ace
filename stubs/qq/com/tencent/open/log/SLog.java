// Stands in for the QQ open SDK's log class: writes to Android's log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
