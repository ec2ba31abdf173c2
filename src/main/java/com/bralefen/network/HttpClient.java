package com.bralefen.network;

/**
 * Sends the app's requests. addRequest (and its other names) queues a request and returns its
 * task at once; the listener is called when the answer comes. execute runs the request on the
 * calling thread when that is not the main thread (the task then holds the raw answer), and
 * queues it like addRequest on the main thread.
 */
public class HttpClient {

    public static HttpTask addRequest(HttpRequest<?> request) {
        if (request == null) {
            return null;
        }
        return HttpClientNative.addRequest(request);
    }

    public static HttpTask addRequest(HttpRequest<?> request, boolean retry) {
        if (request == null) {
            return null;
        }
        request.setRetry(retry);
        return HttpClientNative.addRequest(request);
    }

    public static HttpTask send(HttpRequest<?> request) {
        return addRequest(request);
    }

    public static HttpTask sendRequest(HttpRequest<?> request) {
        return addRequest(request);
    }

    public static HttpTask request(HttpRequest<?> request) {
        return addRequest(request);
    }

    public static HttpTask execute(HttpRequest<?> request) {
        if (request == null) {
            return null;
        }
        if (HttpClientNative.isMainThread()) {
            return HttpClientNative.addRequest(request);
        }
        return HttpClientNative.executeNow(request);
    }

    /** The request as the HTTP engine sends it. */
    public static HttpRequest<?> toNativeRequest(HttpRequest<?> request) {
        return request;
    }
}
