package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends several requests at once and calls back once, on the main thread, when all have
 * answered: with one result a request, in the order of the requests (model requests first, then
 * JSON ones). A request that failed leaves a Failed in its slot; an answer without data leaves
 * null.
 */
public class ConcurrentDataLoader {
    public interface Callbacks {
        void onLoaded(Object[] responses);
    }

    /** Told of each failure: the HttpError type (0 for a server errno), the errno and message. */
    public interface ErrorListener {
        void onError(int httpErrorType, int errno, String msg);
    }

    /** What a failed request leaves in its result slot. */
    public static final class Failed {
        public final int httpErrorType;
        public final int errno;
        public final String msg;

        Failed(int httpErrorType, int errno, String msg) {
            this.httpErrorType = httpErrorType;
            this.errno = errno;
            this.msg = msg;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ErrorListener errorListener;

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void load(ModelRequest<?>[] requests, Class<?>[] classes, Callbacks callbacks) {
        load(requests, classes, null, callbacks);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(ModelRequest<?>[] requests, Class<?>[] classes, JsonRequest[] jsonRequests, final Callbacks callbacks) {
        int models = requests == null ? 0 : requests.length;
        int jsons = jsonRequests == null ? 0 : jsonRequests.length;
        final Object[] results = new Object[models + jsons];
        final AtomicInteger left = new AtomicInteger(models + jsons);
        if (left.get() == 0) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onLoaded(results);
                }
            });
            return;
        }
        for (int i = 0; i < models; i++) {
            final int slot = i;
            ModelRequest request = requests[i];
            if (request == null) {
                done(left, results, callbacks);
                continue;
            }
            if (classes != null && i < classes.length && classes[i] != null) {
                request.setBeanClass(classes[i]);
            }
            request.setListener(new ModelRequestListener<Object>() {
                @Override
                public void onFailure(HttpError error, int errno, String msg, Object response) {
                    results[slot] = failed(error, errno, msg);
                    done(left, results, callbacks);
                }

                @Override
                public void onResponse(Object response) {
                    results[slot] = response;
                    done(left, results, callbacks);
                }
            });
            HttpClient.addRequest(request);
        }
        for (int j = 0; j < jsons; j++) {
            final int slot = models + j;
            JsonRequest request = jsonRequests[j];
            if (request == null) {
                done(left, results, callbacks);
                continue;
            }
            request.setListener(new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject json) {
                    results[slot] = json;
                    done(left, results, callbacks);
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                    results[slot] = failed(error, errno, msg);
                    done(left, results, callbacks);
                }
            });
            HttpClient.addRequest(request);
        }
    }

    private Failed failed(HttpError error, int errno, String msg) {
        int type = error == null ? 0 : error.getErrorType();
        if (errorListener != null) {
            errorListener.onError(type, errno, msg);
        }
        return new Failed(type, errno, msg);
    }

    private static void done(AtomicInteger left, Object[] results, Callbacks callbacks) {
        if (left.decrementAndGet() == 0) {
            callbacks.onLoaded(results);
        }
    }

    /** True when any request failed. */
    public static boolean hasFailure(Object[] results) {
        if (results == null) {
            return true;
        }
        for (Object o : results) {
            if (o instanceof Failed) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasError(Object[] results) {
        return hasFailure(results);
    }

    public static boolean isFailed(Object[] results) {
        return hasFailure(results);
    }

    public static boolean hasFailed(Object[] results) {
        return hasFailure(results);
    }

    /** True when any request failed or answered without data. */
    public static boolean hasEmptyResult(Object[] results) {
        if (results == null) {
            return true;
        }
        for (Object o : results) {
            if (o == null || o instanceof Failed) {
                return true;
            }
        }
        return false;
    }
}
