/*
 * Asks HttpRequest to keep the undecoded okhttp Response and passes it to the listener:
 * onAsyncResponse on the delivering thread, then onResponse on the main thread.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;

import okhttp3.Response;

/**
 * A GET whose raw answer (status, headers and unread body) is handed to the listener; the
 * listener closes it.
 */
public class OriginalRequest extends HttpRequest<Response> {
    private final ModelRequestListener<Response> listener;

    public OriginalRequest(String url, ModelRequestListener<Response> listener) {
        super(GET, url);
        this.listener = listener;
    }

    @Override
    protected boolean keepResponse() {
        return true;
    }

    @Override
    protected void onHttpResponse(final Response response) {
        // With no listener, or after a cancel, nobody takes ownership, so the response is closed
        // here to release its connection.
        if (listener == null || isCanceled()) {
            response.close();
            return;
        }
        listener.onAsyncResponse(response);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    /**
     * Left empty: with keepResponse, the answer arrives through onHttpResponse instead.
     */
    @Override
    protected void onBody(String body) {
    }

    @Override
    protected void onError(final HttpError error) {
        // A failure is reported with errno -1 and no response.
        if (listener == null || isCanceled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error, -1, error.getMessage(), null);
            }
        });
    }
}
