package com.lorriro.utils;

import com.google.gson.Gson;

/**
 * JSON text to and from the media library's info classes.
 */
public class SLJSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
