package com.bralefen.imchat.model;

import android.text.TextUtils;

import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;

/**
 * The clip of a voice message (message type 2): the message's url1 is the clip's address (the
 * server's URL, or the recorded file on the device while an own clip is not yet uploaded), url2 its
 * length in seconds. A remote clip is played from its download in the cache, named by id (the
 * MD5 of its URL).
 */
public class AudioInfo {
    public String id;
    public String url;
    public String localPath;
    public long duration;
    public boolean isPlaying;

    public AudioInfo(String address, String seconds) {
        if (!TextUtils.isEmpty(address) && address.startsWith("/")) {
            localPath = address;
        } else {
            url = address;
        }
        id = MD5Util.md5(TextUtils.isEmpty(url) ? (localPath == null ? "" : localPath) : url);
        try {
            duration = TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            duration = 0;
        }
    }

    public boolean needDownload() {
        return TextUtils.isEmpty(localPath);
    }

    public String getDownloadPath() {
        return FileUtilsLite.getAudioDir() + id + ".m4a";
    }

    public String getLocalPath() {
        return needDownload() ? getDownloadPath() : localPath;
    }

    /** Whether there is a clip to play. */
    public boolean isReady() {
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(localPath);
    }

    public boolean isSameAudio(AudioInfo other) {
        return other != null && TextUtils.equals(id, other.id);
    }
}
