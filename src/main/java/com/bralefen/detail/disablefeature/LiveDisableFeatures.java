package com.bralefen.detail.disablefeature;

/**
 * The anchor-room features an H5 plug-in of the room turned off ("bigFont", "clean", "record",
 * "audioLiving"); reset when the plug-in goes. isDisabled answers whether any is off.
 */
public class LiveDisableFeatures {
    private boolean bigFontDisabled;
    private boolean cleanDisabled;
    private boolean recordDisabled;
    private boolean audioLivingDisabled;

    public boolean isBigFontDisabled() {
        return bigFontDisabled;
    }

    public void setBigFontDisabled(boolean disabled) {
        bigFontDisabled = disabled;
    }

    public boolean isCleanDisabled() {
        return cleanDisabled;
    }

    public void setCleanDisabled(boolean disabled) {
        cleanDisabled = disabled;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    public void setRecordDisabled(boolean disabled) {
        recordDisabled = disabled;
    }

    public void setAudioLivingDisabled(boolean disabled) {
        audioLivingDisabled = disabled;
    }

    /** Going live as audio only is off. */
    public boolean isLiveDisabled() {
        return audioLivingDisabled;
    }

    public boolean isDisabled() {
        return bigFontDisabled || cleanDisabled || recordDisabled || audioLivingDisabled;
    }

    public void reset() {
        bigFontDisabled = false;
        cleanDisabled = false;
        recordDisabled = false;
        audioLivingDisabled = false;
    }
}
