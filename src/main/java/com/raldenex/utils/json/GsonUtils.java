package com.raldenex.utils.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** One shared Gson. */
public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** The object of a JSON text; a null or empty text gives null. */
    public static <T> T toObject(String json, Class<T> cls) {
        return INSTANCE.gson.fromJson(json, cls);
    }

    public static String toString(Object obj) {
        return INSTANCE.gson.toJson(obj);
    }
}
