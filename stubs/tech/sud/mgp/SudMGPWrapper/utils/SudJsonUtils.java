// Stand-in for the SUD game SDK wrapper's SudJsonUtils: JSON to objects and back, through Gson.
package tech.sud.mgp.SudMGPWrapper.utils;

import com.google.gson.Gson;

public class SudJsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
