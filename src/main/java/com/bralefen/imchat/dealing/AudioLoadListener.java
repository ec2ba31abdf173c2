package com.bralefen.imchat.dealing;

/** Told how the download of a voice message's clip ended: id is the clip's id, path its file. */
public interface AudioLoadListener {
    void onLoadResult(boolean success, int progress, String id, String path);
}
