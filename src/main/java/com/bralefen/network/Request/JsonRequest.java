/*
 * Parses the answer body into a JSONObject and hands it to the listener, choosing onResponse or
 * onFailure by the envelope's errno. A body that is not JSON, and any failed request, reach the
 * listener as onFailure with an HttpError. Listener calls are posted to the main thread, and each
 * checks cancellation again there.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;

import org.json.JSONObject;

/**
 * A request whose answer envelope is handed to the listener as JSON (see JsonRequestListener).
 */
public class JsonRequest extends HttpRequest<JSONObject> {
    protected JsonRequestListener listener;

    public JsonRequest(String url, JsonRequestListener listener) {
        this(GET, url, listener);
    }

    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url);
        this.listener = listener;
    }

    public JsonRequestListener getListener() {
        return listener;
    }

    public void setListener(JsonRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBody(String body) {
        final JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            // Not JSON: reported as a parse error, and the server time is not updated.
            onError(new HttpError(HttpError.TYPE_PARSE, "bad answer: " + e.getMessage()).setUrl(getUrl()));
            return;
        }
        HttpUtilsLite.updateServerTime(json.optLong("time"));
        // Read once, so a setListener call after this point does not change who gets this answer.
        final JsonRequestListener l = listener;
        if (l == null || isCanceled()) {
            return;
        }
        // optInt gives 0 when errno is missing, so an envelope without it counts as a success.
        final int errno = json.optInt("errno");
        if (errno == 0) {
            // Runs on the thread that called onBody, before the post to the main thread.
            if (l instanceof JsonAsyncRequestListener) {
                ((JsonAsyncRequestListener) l).onAsyncResponse(json);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the request may be canceled between posting and
                    // running.
                    if (!isCanceled()) {
                        l.onResponse(json);
                    }
                }
            });
        } else {
            final String errmsg = json.optString("errmsg");
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled()) {
                        l.onFailure(null, errno, errmsg, json);
                    }
                }
            });
        }
    }

    @Override
    protected void onError(final HttpError error) {
        final JsonRequestListener l = listener;
        if (l == null || isCanceled()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) {
                    l.onFailure(error, -1, error.getMessage(), null);
                }
            }
        });
    }
}
