// Stand-in for MediaTools' MTResourceInfoHolder: resource ids and their paths, serialized as JSON.
package com.mediatools.ogre.base;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class MTResourceInfoHolder {
    private final Map<String, String> resources = new LinkedHashMap<>();

    public void addResInfo(String id, String path) {
        resources.put(id, path);
    }

    public static String serialInfo(MTResourceInfoHolder holder) {
        return new Gson().toJson(holder.resources);
    }
}
