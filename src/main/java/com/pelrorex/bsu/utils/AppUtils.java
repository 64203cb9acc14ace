/*
 * Provides two static helpers. One looks through the running tasks for a package to tell
 * foreground from background; the other opens this app's notification settings screen.
 */
package com.pelrorex.bsu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.List;

public class AppUtils {

    /**
     * App 是否在运行：0 未运行，1 在前台，2 在后台
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 20 tasks are checked, most recent first. A match at index 0 returns 1
        // (foreground), a later match returns 2 (background), and no match returns 0.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task.baseActivity != null && task.baseActivity.getPackageName().equals(packageName)) {
                return i == 0 ? 1 : 2;
            }
        }
        return 0;
    }

    /**
     * 打开本应用的通知设置
     */
    public static void openPushSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK lets the settings screen start even when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
