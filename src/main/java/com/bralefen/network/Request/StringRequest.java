/*
 * Delivers the body text to an HttpListener on the main thread, or an HttpError through onFailure.
 * With keepResponse set at construction, the answer is left unread for the caller.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

/**
 * A request whose answer is handed over as text. With keepResponse, the answer is not read:
 * the caller of HttpClient.execute reads it from the task (used to serve web pages).
 */
public class StringRequest extends HttpRequest<String> {
    protected HttpListener<String> listener;
    /**
     * Fixed at construction. The three-argument constructor sets false, so the body is read and
     * delivered.
     */
    private final boolean keepResponse;

    public StringRequest(int method, String url, HttpListener<String> listener) {
        this(method, url, listener, false);
    }

    public StringRequest(int method, String url, HttpListener<String> listener, boolean keepResponse) {
        super(method, url);
        this.listener = listener;
        this.keepResponse = keepResponse;
    }

    public void setListener(HttpListener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected boolean keepResponse() {
        return keepResponse;
    }

    @Override
    protected void onBody(final String body) {
        // A snapshot of the listener, so a later setListener does not redirect an answer already
        // being delivered.
        final HttpListener<String> l = listener;
        if (l == null || isCanceled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Re-checked on the main thread because a cancel may land after the post; a
                // canceled request then gets no callback at all.
                if (!isCanceled()) {
                    l.onResponse(body);
                }
            }
        });
    }

    @Override
    protected void onError(final HttpError error) {
        final HttpListener<String> l = listener;
        if (l == null || isCanceled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    l.onFailure(error);
                }
            }
        });
    }
}
