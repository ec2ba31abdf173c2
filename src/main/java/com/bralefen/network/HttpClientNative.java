/*
 * Turns each app HttpRequest into an OkHttp Request and sends it through one shared OkHttpClient,
 * then routes the outcome back to the request. toOkRequest builds the URL from the request's query
 * params plus common params it lacks. It adds the stored Cookie and a User-Agent header, and a GET
 * or a POST body, where a security post gets its signed fields from sign. addRequest sends
 * asynchronously with at most one retry; executeNow sends on the calling thread. Both pass answers
 * to handle, which picks onHttpResponse or onError and closes the response unless the request
 * keeps it.
 */
package com.bralefen.network;

import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP engine under HttpClient: one OkHttpClient for the app (images load through it too).
 * Every API request carries the signed-in user in the cookies "userId" and "token" (the names
 * the web pages get too), and the app's "platform", "version", "deviceid" and "channel" on its
 * query. A security-post request also carries the device fields and "_sign" of
 * HttpEncryptUtils.signRequest in its form. Answers are read on OkHttp's threads; listeners are
 * called as each request class says.
 */
public class HttpClientNative {
    private static final String TAG = "HttpClient";
    /**
     * volatile pairs with the double check in getInstance: a thread that reads a non-null instance
     * also sees its client fully built, and only one instance is ever made.
     */
    private static volatile HttpClientNative sInstance;

    private final OkHttpClient client;

    private HttpClientNative() {
        // Every Call from newCall shares this client's pool and dispatcher; a connect over 15
        // seconds, or a read or write gap over 30, ends in onFailure with an IOException.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientNative getInstance() {
        if (sInstance == null) {
            synchronized (HttpClientNative.class) {
                if (sInstance == null) {
                    sInstance = new HttpClientNative();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The OkHttp request that the app's request stands for. */
    public static Request toOkRequest(HttpRequest<?> request) {
        HttpUrl parsed = HttpUrl.parse(request.getUrl());
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + request.getUrl());
        }
        HttpUrl.Builder url = parsed.newBuilder();
        // setQueryParameter replaces any value of the same name already written in the URL, so a
        // request param wins over one in its URL string.
        for (Map.Entry<String, String> e : request.queryParams.entrySet()) {
            url.setQueryParameter(e.getKey(), e.getValue());
        }
        // Rebuilt before the common params so addCommon sees the request's own values: a request
        // that sets version=2 keeps it, and the app version is not added.
        parsed = url.build();
        addCommon(url, parsed, "platform", "android");
        addCommon(url, parsed, "version", AppEnvLite.getVersionName());
        addCommon(url, parsed, "deviceid", com.bralefen.utils.Utils.getDeviceId());
        addCommon(url, parsed, "channel", AppEnvLite.getChannel());

        Request.Builder b = new Request.Builder().url(url.build());
        String cookie = HttpUtils.getCookies(request.getUrl());
        // A Cookie header the request sets itself, in either spelling, takes the place of the
        // stored cookies.
        if (!TextUtils.isEmpty(cookie) && !request.headers.containsKey("cookie") && !request.headers.containsKey("Cookie")) {
            b.header("Cookie", cookie);
        }
        // Set before the request's headers because header() replaces, so a request's own
        // User-Agent wins.
        b.header("User-Agent", HttpUtils.getUserAgent());
        for (Map.Entry<String, String> e : request.headers.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        // Any method other than POST is sent as GET; only a security post hands buildBody the
        // signed extra fields, others pass null.
        if (request.getMethod() == HttpRequest.POST) {
            b.post(request.buildBody(request.isSecurityPost() ? sign(request) : null));
        } else {
            b.get();
        }
        return b.build();
    }

    private static void addCommon(HttpUrl.Builder url, HttpUrl parsed, String name, String value) {
        // Added only when the name is absent and the value is neither null nor empty.
        if (parsed.queryParameter(name) == null && !TextUtils.isEmpty(value)) {
            url.setQueryParameter(name, value);
        }
    }

    private static Map<String, String> sign(HttpRequest<?> request) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        try {
            JSONObject para = new JSONObject();
            for (Map.Entry<String, String> e : request.securityPostParams.entrySet()) {
                para.put(e.getKey(), e.getValue());
            }
            JSONObject signed = HttpEncryptUtils.signRequest(para);
            if (signed != null) {
                Iterator<String> keys = signed.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // Keys already among the request's params are left to buildBody, so only the
                    // fields the signer added go out and none is sent twice.
                    if (!request.securityPostParams.containsKey(k) && !request.postParams.containsKey(k)) {
                        out.put(k, String.valueOf(signed.opt(k)));
                    }
                }
            }
        } catch (Exception e) {
            // On failure the map keeps what was copied so far, possibly nothing, and the request
            // is still sent with it.
            LivingLog.e(TAG, "sign failed", e);
        }
        return out;
    }

    /** Sends the request on OkHttp's threads. */
    public static HttpTask addRequest(HttpRequest<?> request) {
        final HttpTask task = new HttpTask(request);
        final Request ok;
        try {
            ok = toOkRequest(request);
        } catch (Exception e) {
            // A bad URL or failed build reports TYPE_NETWORK synchronously on the caller's thread;
            // the returned task then holds no call.
            request.onError(new HttpError(HttpError.TYPE_NETWORK, e.getMessage()).setUrl(request.getUrl()));
            return task;
        }
        // Retry gives one extra attempt, only after an IOException; HTTP error codes are never
        // retried.
        enqueue(task, ok, request.isRetry() ? 1 : 0);
        return task;
    }

    private static void enqueue(final HttpTask task, final Request ok, final int retriesLeft) {
        final HttpRequest<?> request = task.getRequest();
        Call call = getInstance().client.newCall(ok);
        // Each attempt makes a new Call and replaces the task's call, so the task holds the latest
        // attempt.
        task.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (request.isCanceled()) {
                    return;
                }
                if (retriesLeft > 0) {
                    enqueue(task, ok, retriesLeft - 1);
                    return;
                }
                LivingLog.e(TAG, "request failed " + ok.url() + ": " + e);
                request.onError(new HttpError(HttpError.TYPE_NETWORK, String.valueOf(e.getMessage()))
                        .setUrl(request.getUrl()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handle(request, response);
            }
        });
    }

    /** Runs the request on this thread and keeps its raw answer in the task. */
    static HttpTask executeNow(HttpRequest<?> request) {
        HttpTask task = new HttpTask(request);
        try {
            Request ok = toOkRequest(request);
            Call call = getInstance().client.newCall(ok);
            task.setCall(call);
            Response response = call.execute();
            task.setResponse(response);
            // With keepResponse the answer is neither handled nor closed here; whoever holds the
            // task reads and closes it.
            if (!request.keepResponse()) {
                handle(request, response);
            }
        } catch (Exception e) {
            if (!request.isCanceled()) {
                request.onError(new HttpError(HttpError.TYPE_NETWORK, String.valueOf(e.getMessage())).setUrl(request.getUrl()));
            }
        }
        return task;
    }

    private static void handle(HttpRequest<?> request, Response response) {
        try {
            if (request.isCanceled()) {
                return;
            }
            // Any code outside 200–299 lands here: a 404 gives message "HTTP 404" and error code
            // 404.
            if (!response.isSuccessful()) {
                request.onError(new HttpError(HttpError.TYPE_HTTP, "HTTP " + response.code())
                        .setErrorCode(response.code()).setUrl(request.getUrl()));
                return;
            }
            request.onHttpResponse(response);
        } catch (Exception e) {
            LivingLog.e(TAG, "bad answer from " + request.getUrl(), e);
            // An exception from onHttpResponse, e.g. an unreadable body, is reported as
            // TYPE_PARSE.
            request.onError(new HttpError(HttpError.TYPE_PARSE, String.valueOf(e.getMessage())).setUrl(request.getUrl()));
        } finally {
            // Also runs after the canceled return, so a canceled answer is closed too unless kept.
            if (!request.keepResponse()) {
                response.close();
            }
        }
    }

    static boolean isMainThread() {
        // A thread without a Looper gets null, which never equals the main looper, so it counts as
        // a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
