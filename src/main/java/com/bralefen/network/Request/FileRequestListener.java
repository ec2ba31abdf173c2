package com.bralefen.network.Request;

import com.bralefen.network.HttpListener;

/**
 * Callbacks of a download: onAsyncResponse with the saved file on the worker thread, then
 * onResponse on the main thread; onFailure when the download or its check failed.
 */
public interface FileRequestListener<T> extends HttpListener<T> {
    default void onAsyncResponse(T response) {
    }
}
