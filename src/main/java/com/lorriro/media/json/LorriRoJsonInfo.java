/*
 * Holds video and audio stream parameters as plain data and converts them to and from JSON through
 * SLJSONUtils. deserialInfo and serialInfo never let an exception escape: an invalid or null
 * input, or any exception inside the JSON utility, gives null. On an exception they print the
 * stack trace and log an error. The public fields are the same values that the bean getters and
 * setters read and write.
 */
package com.lorriro.media.json;

import com.nativecore.utils.LogDebug;
import com.lorriro.utils.SLJSONUtils;
import com.lorriro.utils.SLUtils;

public class LorriRoJsonInfo {
    private static final String TAG = LorriRoJsonInfo.class.getSimpleName();

    /**
     * Width, height and duration start at 0, and both presence flags start true, on a fresh
     * object.
     */
    public int width = 0;
    public int height = 0;
    public int duration = 0;
    public boolean haveVideo = true;
    public boolean haveAudio = true;
    /**
     * Initial audio and video values: 44100 Hz sample rate, 2 channels, 96000 bit/s audio, 16 bits
     * per sample and 2000000 bit/s video. A fresh object keeps them until they are set.
     */
    public int audSampleRt = 44100;
    public int audChannels = 2;
    public int audBitRt = 96000;
    public int audBitsPerSample = 16;
    public int vidBitRt = 2000000;

    public static LorriRoJsonInfo deserialInfo(String infoJson) {
        // Any string rejected by SLUtils.isValidString returns null without calling the parser.
        if(!SLUtils.isValidString(infoJson)){
            return null;
        }
        // Stays null if fromJson throws, so callers must check the result for null.
        LorriRoJsonInfo info = null;
        try {
            info = SLJSONUtils.fromJson(infoJson, LorriRoJsonInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return info;
    }

    public static String serialInfo(LorriRoJsonInfo info){
        if(info == null){
            return null;
        }
        // null here also marks a toJson failure, so callers cannot tell it apart from a null info.
        String infoJson = null;
        try {
            infoJson = SLJSONUtils.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }
        return infoJson;
    }

    public int getAudBitRt() {
        return audBitRt;
    }

    public int getAudBitsPerSample() {
        return audBitsPerSample;
    }

    public int getAudChannels() {
        return audChannels;
    }

    public int getAudSampleRt() {
        return audSampleRt;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getVidBitRt() {
        return vidBitRt;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setAudBitRt(int audBitRt) {
        this.audBitRt = audBitRt;
    }

    public void setAudBitsPerSample(int audBitsPerSample) {
        this.audBitsPerSample = audBitsPerSample;
    }

    public void setAudChannels(int audChannels) {
        this.audChannels = audChannels;
    }

    public void setAudSampleRt(int audSampleRt) {
        this.audSampleRt = audSampleRt;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVidBitRt(int vidBitRt) {
        this.vidBitRt = vidBitRt;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
