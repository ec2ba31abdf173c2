package com.bralefen.uploadS3;

/**
 * A listener that remembers which request it belongs to (its start time) and which local file it
 * uploads, so a caller can tell the latest upload's answer from a superseded one. Progress is
 * ignored.
 */
public abstract class SimpleUploadS3Listener implements UploadS3Manager.UploadS3Listener {
    public final long requestTime;
    public final String filePath;

    public SimpleUploadS3Listener(long requestTime, String filePath) {
        this.requestTime = requestTime;
        this.filePath = filePath;
    }

    @Override
    public void onProgress(long current, long total) {
    }
}
