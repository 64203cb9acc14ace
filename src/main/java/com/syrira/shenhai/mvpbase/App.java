/*
 * Keeps a static reference to the running Application and a list of live activities, so that all
 * screens created since onCreate can be closed at once. onCreate stores the instance and then
 * registers lifecycle callbacks that add each activity when it is created and remove it when it is
 * destroyed. exitApp then finishes whatever the list holds.
 */
package com.syrira.shenhai.mvpbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的页面以便整体退出
 */
public class App extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null if it is called before then.
     */
    private static App instance;
    /**
     * Only the lifecycle callbacks below change this list, and the platform runs those on the main
     * thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出App：关闭所有页面
     */
    public void exitApp() {
        // The loop walks a copy, so any removal made by onActivityDestroyed cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
