// Stand-in for Baidu location SDK: locates with Android's own LocationManager and hands each fix to the registered listeners.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String TAG = "BaiduLocationStandIn";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The stored option is read only for mode, openGps and scanSpan; every other setting is kept
     * but never acted on.
     */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /**
     * Hands over the newest last-known fix (posted on the main looper), then asks for updates on the
     * main looper unless a single fix was asked for (scan span below 1000 ms) and one was known.
     * Without a location permission nothing is delivered.
     */
    public void start() {
        if (started) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Here a missing permission ends start silently with no callback, whereas Baidu's client
        // reports failures through onReceiveLocation with an error location type.
        if (lm == null || !hasPermission()) {
            Log.w(TAG, "no location service or no location permission");
            return;
        }
        started = true;
        Location last = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER,
                LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no last location from " + provider, e);
            }
        }
        if (last != null) {
            final Location fix = last;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        deliver(fix);
                    }
                }
            });
            if (singleFix()) {
                return;
            }
        }
        long minTime = Math.max(option.scanSpan, 1000);
        for (String provider : providers()) {
            try {
                lm.requestLocationUpdates(provider, minTime, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no updates from " + provider, e);
            }
        }
    }

    public void stop() {
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(updates);
        }
    }

    private void deliver(Location location) {
        // The fix keeps Android's WGS84 coordinates, whereas Baidu's client converts fixes to the
        // coordinate type set in the option.
        BDLocation fix = new BDLocation(location);
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
        if (singleFix()) {
            stop();
        }
    }

    private boolean singleFix() {
        return option.scanSpan < 1000;
    }

    /** Battery_Saving uses the network, Device_Sensors GPS, Hight_Accuracy both; passive always. */
    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        list.add(LocationManager.PASSIVE_PROVIDER);
        return list;
    }

    private boolean hasPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }
}
