package com.bralefen.upgrade;

/**
 * The release that the upgrade check offers (read from the answer's "data"): where to download it, its version and
 * its checksum, the note shown to the user, and whether the prompt pops up or must be accepted.
 */
public class UpgradeInfo {
    public long versionCode;
    public String versionName;
    public String url;
    public String md5;
    public String message;
    public boolean forced;
    public boolean popup;
    /** When the release was published, in seconds. */
    public long addtime;

    public boolean getPopup() {
        return popup;
    }

    public boolean getForced() {
        return forced;
    }

    public long getAddTime() {
        return addtime;
    }

    public String getFileMd5() {
        return md5;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + url
                + ", forced=" + forced + ", popup=" + popup + ", addtime=" + addtime + "}";
    }
}
