/*
 * Wraps one shared Gson instance for reading and writing JSON. Every reader funnels into one of
 * the two fromJson methods, which return null on empty input or any parse exception. The list and
 * map readers build on these and turn null into an empty collection, while the alias methods only
 * forward. Writing goes through toJson, which gives an empty string instead of failing.
 */
package com.engine.utils;

import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to objects and back, by field name (Gson). Reading never throws: text that does not parse
 * gives null (or an empty list for the list readers).
 */
public class JSONUtils {
    /**
     * NaN and Infinity are written instead of making toJson fail, and fields annotated with Ignore
     * are skipped both when writing and when reading.
     */
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Ignore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is excluded; only the field rule applies.
                    return false;
                }
            }).create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(Class<T> cls, String json) {
        if (cls == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as fromJson; url names the request the text came from, for the log. */
    public static <T> T fromJsonWithUrl(Class<T> cls, String json, String url) {
        T t = fromJson(cls, json);
        // Only a non-empty text that still gave null is logged, so an empty response stays silent.
        if (t == null && !TextUtils.isEmpty(json)) {
            android.util.Log.w("JSONUtils", "cannot read " + (cls == null ? null : cls.getSimpleName()) + " from " + url);
        }
        return t;
    }

    public static <T> T parseObjectT(Class<T> cls, String json) {
        return fromJson(cls, json);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type, T def) {
        T t = fromJson(json, type);
        // def is also returned when the text parses to a JSON null.
        return t == null ? def : t;
    }

    /** A JSON array read as a list of the array class's element type. */
    public static <T> List<T> fromJsonArray(Class<T[]> arrayClass, String json) {
        T[] array = fromJson(arrayClass, json);
        if (array == null) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add to the
        // result.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static <T> List<T> jsonToList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> toList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    public static <T> List<T> parseList(Class<T[]> arrayClass, String json) {
        return fromJsonArray(arrayClass, json);
    }

    /** A JSON object of strings as a map; never null. */
    public static Map<String, String> toStringMap(String json) {
        // The anonymous TypeToken subclass keeps the generic map type, which a plain class literal
        // would lose.
        Map<String, String> map = fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    public static Map<String, String> jsonToMap(String json) {
        return toStringMap(json);
    }

    public static String toJson(Object o) {
        if (o == null) {
            // A null object gives an empty string, not the text null.
            return "";
        }
        try {
            return GSON.toJson(o);
        } catch (Exception e) {
            return "";
        }
    }

    public static String toJsonString(Object o) {
        return toJson(o);
    }

    public static String toString(Object o) {
        return toJson(o);
    }
}
