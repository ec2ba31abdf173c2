package com.bralefen.network;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One sending of a request: it can be cancelled, and once the answer has come, a synchronous
 * execution keeps the raw response for the caller to read.
 */
public class HttpTask {
    private final HttpRequest<?> request;
    private volatile Call call;
    private volatile Response response;

    HttpTask(HttpRequest<?> request) {
        this.request = request;
    }

    void setCall(Call call) {
        this.call = call;
        if (request.isCanceled() && call != null) {
            call.cancel();
        }
    }

    void setResponse(Response response) {
        this.response = response;
    }

    public HttpRequest<?> getRequest() {
        return request;
    }

    /** Stops the request; its listener is not called any more. */
    public void cancel() {
        request.cancel();
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return request.isCanceled();
    }

    /** The raw answer of a synchronous execution, or null. */
    public Response getResponse() {
        return response;
    }

    public InputStream getInputStream() {
        Response r = response;
        return r == null || r.body() == null ? null : r.body().byteStream();
    }
}
