/*
 * Adds up the file sizes under the internal and external cache directories and formats the total,
 * or empties both directories while keeping the directories themselves. Both walks recurse through
 * subfolders and treat a null or missing directory as empty.
 */
package com.zenrirel.android.ui.personalcenter.activity;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Measures and clears the app's cache folders (internal and external). */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file, and a null dir also yields null; either case ends
        // the recursion, and the caller's child.delete then removes the file.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Runs only after the folder's contents are gone, because File.delete cannot remove a
            // non-empty folder.
            child.delete();
        }
    }

    /**
     * Uses 1024 steps: 1536 bytes gives "1.50K", 3145728 bytes gives "3.00M", and anything under
     * 1024 bytes gives "0K".
     */
    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024);
    }
}
