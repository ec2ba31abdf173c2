/*
 * Holds the width and height of a surface, converted to and from JSON through SLJSONUtils.
 * deserialInfo gives null for a string SLUtils.isValidString rejects or when parsing throws.
 * serialInfo gives null for null input or when serializing throws. Both print the stack trace and
 * log an error rather than let an exception escape.
 */
package com.lorriro.media.json;

import com.nativecore.utils.LogDebug;
import com.lorriro.utils.SLJSONUtils;
import com.lorriro.utils.SLUtils;

public class SLSurfaceJsonInfo {
    private static final String TAG = SLSurfaceJsonInfo.class.getSimpleName();

    /**
     * Both start at 0 on a fresh object.
     */
    public int width = 0;
    public int height = 0;

    public static SLSurfaceJsonInfo deserialInfo(String infoJson) {
        if (!SLUtils.isValidString(infoJson)) {
            return null;
        }
        SLSurfaceJsonInfo info = null;
        try {
            info = SLJSONUtils.fromJson(infoJson, SLSurfaceJsonInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return info;
    }

    public static String serialInfo(SLSurfaceJsonInfo info) {
        if (info == null) {
            return null;
        }
        String infoJson = null;
        try {
            infoJson = SLJSONUtils.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }
        return infoJson;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
