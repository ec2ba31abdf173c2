/*
 * Reads the answer envelope, updates the server time from its "time" and parses a result object,
 * then delivers it by errno. errno 0 goes to onAsyncResponse on the current thread and then
 * onResponse on the main thread; any other value goes to onFailure with the same parsed object.
 * resultClass picks the result class: setBeanClass first, otherwise the listener's generic
 * interfaces as read by listenerTypeArgument. Subclasses override parse to change the parsing and
 * keep this delivery path.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * A request whose answer envelope {errno, errmsg, data, time} is parsed into a bean: the class the
 * listener is declared for (ModelRequestListener&lt;X&gt;), BaseBean when that cannot be told.
 * A BaseBean subclass is filled from "data" and gets the envelope's fields; any other class is
 * read from "data" alone.
 */
public class ModelRequest<T> extends HttpRequest<T> {
    protected ModelRequestListener<T> listener;
    private Class<?> beanClass;

    public ModelRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url);
        this.listener = listener;
    }

    public ModelRequest(String url, ModelRequestListener<T> listener) {
        this(GET, url, listener);
    }

    public ModelRequest(int method, String url) {
        this(method, url, null);
    }

    public ModelRequestListener<T> getListener() {
        return listener;
    }

    public void setListener(ModelRequestListener<T> listener) {
        this.listener = listener;
    }

    /** The class the answer is parsed into, when the listener does not tell it. */
    public void setBeanClass(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    /**
     * Order: an explicit bean class, then the listener's declared type argument, then BaseBean. A
     * listener whose type argument is a type variable yields null and so falls back to BaseBean.
     */
    protected Class<?> resultClass() {
        if (beanClass != null) {
            return beanClass;
        }
        Class<?> c = listener == null ? null : listenerTypeArgument(listener.getClass(), ModelRequestListener.class);
        return c == null ? BaseBean.class : c;
    }

    @Override
    protected void onBody(String body) {
        T bean;
        int errno;
        String errmsg;
        // Any exception here, including one thrown by a subclass's parse, becomes a parse error
        // and nothing is delivered.
        try {
            JSONObject envelope = new JSONObject(body);
            HttpUtilsLite.updateServerTime(envelope.optLong("time"));
            errno = envelope.optInt("errno");
            errmsg = envelope.optString("errmsg");
            bean = parse(envelope, body);
        } catch (Exception e) {
            onError(new HttpError(HttpError.TYPE_PARSE, "bad answer: " + e.getMessage()).setUrl(getUrl()));
            return;
        }
        deliver(bean, errno, errmsg);
    }

    @SuppressWarnings("unchecked")
    protected T parse(JSONObject envelope, String body) throws Exception {
        Class<?> c = resultClass();
        if (BaseBean.class.isAssignableFrom(c)) {
            // BaseBean results get the whole body text, not just "data".
            return (T) HttpParseBean.INSTANCE.parseBaseBean(body, (Class<? extends BaseBean>) c, getUrl());
        }
        String data = envelope.optString("data");
        // optString yields an empty string when "data" is missing and turns an object into its
        // JSON text; a result class of Object.class also gives no result.
        if (TextUtils.isEmpty(data) || c == Object.class) {
            return null;
        }
        return (T) JSONUtils.fromJson(c, data);
    }

    protected void deliver(final T bean, final int errno, final String errmsg) {
        final ModelRequestListener<T> l = listener;
        if (l == null || isCanceled()) {
            return;
        }
        // The parsed result goes out on failure too, so onFailure may receive a bean alongside the
        // errno.
        if (errno == 0) {
            try {
                l.onAsyncResponse(bean);
            } catch (Exception e) {
                com.bralefen.utils.LivingLog.e("HttpClient", "onAsyncResponse failed", e);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled()) {
                        l.onResponse(bean);
                    }
                }
            });
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled()) {
                        l.onFailure(null, errno, errmsg, bean);
                    }
                }
            });
        }
    }

    @Override
    protected void onError(final HttpError error) {
        final ModelRequestListener<T> l = listener;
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

    /**
     * The class argument that impl gives to the generic interface target, following type
     * variables through superclasses; null when it is not a class.
     */
    static Class<?> listenerTypeArgument(Class<?> impl, Class<?> target) {
        // Walks impl and its superclasses, stopping before Object, so a listener that extends a
        // class implementing the interface is still found; the first match wins.
        for (Class<?> c = impl; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                Class<?> found = argumentOf(t, target, c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> argumentOf(Type t, Class<?> target, Class<?> owner) {
        // Only parameterized interface types are followed; a raw interface reference yields
        // nothing.
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            if (p.getRawType() == target) {
                return resolve(p.getActualTypeArguments()[0], owner);
            }
            // The interface extends target, so its own declared interfaces are searched. For
            // example, implementing Sub<Foo> where Sub extends ModelRequestListener<Bar> finds
            // Bar.
            if (p.getRawType() instanceof Class && target.isAssignableFrom((Class<?>) p.getRawType())) {
                for (Type s : ((Class<?>) p.getRawType()).getGenericInterfaces()) {
                    Class<?> found = argumentOf(s, target, (Class<?>) p.getRawType());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static Class<?> resolve(Type arg, Class<?> owner) {
        // A plain class argument is returned as is; a parameterized one such as List<String> gives
        // its raw class List.
        if (arg instanceof Class) {
            return (Class<?>) arg;
        }
        if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
            return (Class<?>) ((ParameterizedType) arg).getRawType();
        }
        if (arg instanceof TypeVariable) {
            // a type variable of owner: look at what the subclass gives it
            return null;
        }
        return null;
    }
}
