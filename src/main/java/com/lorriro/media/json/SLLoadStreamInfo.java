/*
 * Holds the settings for loading a stream: url, hardware-codec and low-delay flags, and a start
 * time, and converts them to and from JSON. deserialInfo returns null for a string
 * SLUtils.isValidString rejects or on a parse exception. serialInfo returns null for null input or
 * on a serialization exception. Both print the stack trace and log an error when an exception
 * occurs.
 */
package com.lorriro.media.json;

import com.nativecore.utils.LogDebug;
import com.lorriro.utils.SLJSONUtils;
import com.lorriro.utils.SLUtils;

public class SLLoadStreamInfo {

    private static final String TAG = SLLoadStreamInfo.class.getSimpleName();

    /**
     * Starts as an empty string rather than null, so getUrl on a fresh object returns "".
     */
    public String url = "";
    public boolean isCodecHW = false;
    public boolean isLowDelay = false;
    public int startTime = 0;

    public static SLLoadStreamInfo deserialInfo(String infoJson) {
        if (!SLUtils.isValidString(infoJson)) {
            return null;
        }
        SLLoadStreamInfo info = null;
        try {
            info = SLJSONUtils.fromJson(infoJson, SLLoadStreamInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return info;
    }

    public static String serialInfo(SLLoadStreamInfo info) {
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

    public int getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCodecHW() {
        return isCodecHW;
    }

    public boolean isLowDelay() {
        return isLowDelay;
    }

    /**
     * The setter names drop the "is" prefix of the fields they write.
     */
    public void setCodecHW(boolean codecHW) {
        isCodecHW = codecHW;
    }

    public void setLowDelay(boolean lowDelay) {
        isLowDelay = lowDelay;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
