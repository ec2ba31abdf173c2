// Stand-in for MediaTools' MTGestureLayerInfo: the configuration of a gesture layer, serialized as JSON.
package com.mediatools.ogre.base;

import com.google.gson.Gson;

public class MTGestureLayerInfo {
    public MTDeviceInfo deviceInfo;
    public MTLayerSettings settings;

    public static String serialInfo(MTGestureLayerInfo info) {
        return new Gson().toJson(info);
    }
}
