package com.raldenex.utils;

import android.content.Context;
import android.os.Build;

/** What the device is and which Android it runs. */
public class DeviceUtils {
    private static final DeviceUtils INSTANCE = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    /** Maker and model, e.g. "Google Pixel 7". */
    public String getDeviceName(Context context) {
        String model = Build.MODEL;
        String maker = Build.MANUFACTURER;
        return model.toLowerCase().startsWith(maker.toLowerCase()) ? model : maker + " " + model;
    }

    /** e.g. "Android 15". */
    public String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
