package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

/**
 * Callbacks of a request whose answer is parsed into a bean. With errno 0, onAsyncResponse runs
 * first on the worker thread (for work that should not run on the main thread), then onResponse
 * on the main thread. A non-zero errno calls onFailure(null, errno, errmsg, bean); a failed
 * request calls onFailure(error, -1, message, null). onFailure runs on the main thread.
 */
public interface ModelRequestListener<T> {
    default void onAsyncResponse(T response) {
    }

    void onFailure(HttpError error, int errno, String msg, T response);

    void onResponse(T response);
}
