package com.raldenex.utils;

import android.app.Application;

/** The running application. */
public class AppUtils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
