// Stand-in for MediaTools' MTJSONUtils: JSON to objects, through Gson.
package com.mediatools.base;

import com.google.gson.Gson;

public class MTJSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
