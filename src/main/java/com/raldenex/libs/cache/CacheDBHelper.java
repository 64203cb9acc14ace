package com.raldenex.libs.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** A small persistent cache: each value is kept as JSON with the time it expires. */
public class CacheDBHelper {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CacheDBHelper(Context context) {
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static CacheDBHelper getInstance(Context context) {
        return new CacheDBHelper(context);
    }

    public void saveCache(String key, Object value, long lifetimeMs) {
        long now = System.currentTimeMillis();
        long until = lifetimeMs > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + lifetimeMs;
        prefs.edit().putString(key, gson.toJson(value)).putLong(key + ".until", until).apply();
    }

    /** The cached value, or null when it is absent or expired; asked as a String, a list or object comes as its JSON. */
    public <T> T getCache(String key, Class<T> cls) {
        if (prefs.getLong(key + ".until", 0) < System.currentTimeMillis()) {
            return null;
        }
        String json = prefs.getString(key, null);
        if (cls == String.class && json != null && !json.startsWith("\"")) {
            return cls.cast(json);
        }
        return gson.fromJson(json, cls);
    }
}
