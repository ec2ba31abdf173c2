package com.bralefen.h5plugin;

/** Told when the user asks to load a page again after it failed. */
public interface H5RetryListener {
    /** Load retryUrl again. */
    void onRetry(String retryUrl);
}
