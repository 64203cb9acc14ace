// Stand-in for ARouter (com.alibaba:arouter-api), whose route lookup scans dex files: routes are the manifest's activities marked @Route.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

/** Opens activities by their @Route path. */
public final class ARouter {
    private static final ARouter instance = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();
    private Application app;

    /** Reads the routes of the application's activities. */
    public static void init(Application application) {
        instance.app = application;
        instance.routes.clear();
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities) {
                Class<?> cls = Class.forName(activity.name, false, application.getClassLoader());
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    instance.routes.put(route.path(), cls);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the activity at the path in a new task (no activity context is given); null. */
    public Object navigation(String path, Bundle extras) {
        Class<?> target = routes.get(path);
        if (target == null) {
            Log.w("ARouter", "There is no route matched the path [" + path + "]");
            return null;
        }
        app.startActivity(new Intent(app, target).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return null;
    }
}
