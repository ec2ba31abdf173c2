package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One call to the app's HTTP API. GET parameters go on the query string; POST and security-post
 * parameters are sent as a form (security-post ones also carry the request's signature, see
 * HttpClientNative). Subclasses turn the answer into what their listener takes, a T.
 */
public abstract class HttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected int method;
    protected String url;
    protected final LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> securityPostParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private boolean retry = true;
    private volatile boolean canceled;

    protected HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** A null value is left out. */
    public HttpRequest addGetParameter(String key, Object value) {
        String v = text(value);
        if (key != null && v != null) {
            queryParams.put(key, v);
        }
        return this;
    }

    public HttpRequest addPostParameter(String key, Object value) {
        String v = text(value);
        if (key != null && v != null) {
            postParams.put(key, v);
        }
        return this;
    }

    public HttpRequest addSecurityPostParameter(String key, Object value) {
        String v = text(value);
        if (key != null && v != null) {
            securityPostParams.put(key, v);
        }
        return this;
    }

    public void setPostParameters(Map<String, String> params) {
        postParams.clear();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addPostParameter(e.getKey(), e.getValue());
            }
        }
    }

    public void setGetParameter(Map<String, String> params) {
        queryParams.clear();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addGetParameter(e.getKey(), e.getValue());
            }
        }
    }

    public HttpRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    public Map<String, String> getGetParams() {
        return Collections.unmodifiableMap(queryParams);
    }

    public Map<String, String> getPostParams() {
        return Collections.unmodifiableMap(postParams);
    }

    public Map<String, String> getSecurityPostParams() {
        return Collections.unmodifiableMap(securityPostParams);
    }

    /** Every parameter of the request, query and form ones together. */
    public Map<String, String> getParams() {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(queryParams);
        all.putAll(postParams);
        all.putAll(securityPostParams);
        return all;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRetry() {
        return retry;
    }

    /** Whether a request that could not reach the server is sent once more. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** A request whose caller reads the raw answer itself (see HttpTask.getInputStream). */
    protected boolean keepResponse() {
        return false;
    }

    boolean isSecurityPost() {
        return !securityPostParams.isEmpty();
    }

    /** The body of a POST: the form of the post and security-post parameters. */
    protected RequestBody buildBody(Map<String, String> signParams) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : postParams.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : securityPostParams.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        if (signParams != null) {
            for (Map.Entry<String, String> e : signParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return form.build();
    }

    protected static RequestBody jsonBody(String json) {
        return RequestBody.create(json == null ? "{}" : json, MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * Called on the worker thread with the answer's HTTP status and body. The default reads the
     * body as text and hands it to onBody.
     */
    protected void onHttpResponse(okhttp3.Response response) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        onBody(body);
    }

    /** Called on the worker thread with a 2xx answer's text. */
    protected abstract void onBody(String body);

    /** Called on the worker thread when the request failed before an answer could be used. */
    protected abstract void onError(HttpError error);

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
