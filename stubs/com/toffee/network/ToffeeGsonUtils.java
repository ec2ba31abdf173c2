// Stand-in for the Toffee video editor plugin's ToffeeGsonUtils: JSON to objects, through Gson.
package com.toffee.network;

import com.google.gson.Gson;

public class ToffeeGsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
