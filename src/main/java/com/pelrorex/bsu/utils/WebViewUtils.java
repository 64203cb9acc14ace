/*
 * Clears web content by emptying the app cache folder and the app_webview folder next to the files
 * folder, and removes every cookie through the CookieManager.
 */
package com.pelrorex.bsu.utils;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

public class WebViewUtils {

    /**
     * 清除网页缓存
     */
    public static void clearWebViewCache(Context context) {
        deleteFile(context.getCacheDir());
        deleteFile(new File(context.getFilesDir().getParent(), "app_webview"));
    }

    /**
     * 清除 Cookie
     */
    public static void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Deletes everything under file depth first, children before their parent, but leaves file
     * itself in place. listFiles returns null for a plain file or a missing folder, which ends the
     * recursion.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
                child.delete();
            }
        }
    }
}
