// Stand-in for Getui push SDK: starts the app's push service, hands a kept registration id to the registered intent service, keeps the alias.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * The client id reaches the intent service only after both initialize and
 * registerPushIntentService have run, in either order, and each later call of either one sends it
 * again.
 */
public class PushManager {

    static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_ALIAS = "alias";
    private static final String TAG = "GetuiStandIn";

    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's PushService; once an intent service is registered it gets the client id. */
    public synchronized void initialize(Context context, Class<? extends PushService> serviceClass) {
        Context app = context.getApplicationContext();
        if (serviceClass != null) {
            start(app, new Intent(app, serviceClass));
        }
        initialized = true;
        deliverClientId(app);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        deliverClientId(context.getApplicationContext());
    }

    public boolean bindAlias(Context context, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        // Always reports success and only stores the alias in local preferences.
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        String bound = prefs.getString(KEY_ALIAS, null);
        if (bound != null && bound.equals(alias)) {
            prefs.edit().remove(KEY_ALIAS).apply();
        }
        return true;
    }

    /** The registration id: made once (32 hex digits, as Getui's are) and kept in SharedPreferences. */
    public String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        synchronized (PushManager.class) {
            String id = prefs.getString(KEY_CLIENT_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_CLIENT_ID, id).commit();
            }
            return id;
        }
    }

    private void deliverClientId(Context app) {
        if (!initialized || intentServiceClass == null) {
            return;
        }
        Intent intent = new Intent(app, intentServiceClass)
                .setAction(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(app));
        start(app, intent);
    }

    private static void start(Context app, Intent intent) {
        try {
            app.startService(intent);
        } catch (RuntimeException e) { // IllegalStateException when the app is in the background
            Log.w(TAG, "cannot start " + intent.getComponent(), e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
