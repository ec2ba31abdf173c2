package com.bralefen.network;

/**
 * Callbacks of a request whose result is one value (the body text, a downloaded file). Both are
 * called on the main thread.
 */
public interface HttpListener<T> {
    void onResponse(T response);

    void onFailure(HttpError error);
}
