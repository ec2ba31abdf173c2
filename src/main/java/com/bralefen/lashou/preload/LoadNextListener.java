package com.bralefen.lashou.preload;

/**
 * Told by a resource downloader when one download has ended (done, present already or failed), so that its
 * manager hands out the next queued item.
 */
public interface LoadNextListener {
    void loadNext();
}
