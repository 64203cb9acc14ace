package com.raldenex.utils.json;

import com.google.gson.Gson;

/** JSON to and from objects; a null or empty text gives null. */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static String toString(Object obj) {
        return GSON.toJson(obj);
    }
}
