package com.bralefen.ppio;

import com.bralefen.network.HttpTask;

/**
 * The progress of a download: its task when it starts, then the bytes received of the total.
 * A listener overrides either name of each.
 */
public interface IPPIODownloadStateListener {
    default void onTaskCreated(HttpTask task) {
        onDownloadStart(task);
    }

    default void onDownloadStart(HttpTask task) {
    }

    default void onProgress(long receivedBytes, long totalBytes, boolean finished) {
        onDownloadProgress(receivedBytes, totalBytes, finished);
    }

    default void onDownloadProgress(long receivedBytes, long totalBytes, boolean finished) {
    }
}
