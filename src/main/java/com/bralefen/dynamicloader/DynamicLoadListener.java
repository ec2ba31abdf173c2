package com.bralefen.dynamicloader;

/** Told how a download (or load) of dynamic files goes and how it ended. */
public abstract class DynamicLoadListener {
    /** How a load ended. */
    public enum CompleteType {
        /** Every file was there or downloaded. */
        DOWNLOADED,
        /** A file could not be downloaded. */
        DOWNLOAD_FAILED,
        /** The cloud config names no address for a file. */
        NO_CONFIG,
        /** A file was downloaded but did not pass its check. */
        CHECK_FAILED
    }

    /** 0 to 1 of the files handled. */
    public void onProgress(float progress) {
    }

    public abstract void onComplete(boolean success, CompleteType type);
}
