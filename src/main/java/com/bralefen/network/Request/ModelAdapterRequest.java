package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A ModelRequest whose "data" object is turned into the result by a parser (IParser); without a
 * parser it is read into the class given by setClassInfo, else as ModelRequest does.
 */
public class ModelAdapterRequest<T> extends ModelRequest<T> {
    private IParser<T> parser;
    private Class<?> classInfo;

    public ModelAdapterRequest(String url) {
        super(GET, url, null);
    }

    public ModelAdapterRequest(int method, String url) {
        super(method, url, null);
    }

    public ModelAdapterRequest(String url, ModelRequestListener<T> listener) {
        super(GET, url, listener);
    }

    public ModelAdapterRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, listener);
    }

    public ModelAdapterRequest(String url, ModelRequestListener<T> listener, IParser<T> parser) {
        super(GET, url, listener);
        this.parser = parser;
    }

    public ModelAdapterRequest(int method, String url, ModelRequestListener<T> listener, IParser<T> parser) {
        super(method, url, listener);
        this.parser = parser;
    }

    public void setParser(IParser<T> parser) {
        this.parser = parser;
    }

    public IParser<T> getParser() {
        return parser;
    }

    public void setClassInfo(Class<?> classInfo) {
        this.classInfo = classInfo;
    }

    public Class<?> getClassInfo() {
        return classInfo;
    }

    /**
     * A forced refresh asks the server and any cache on the way for a fresh answer (no-cache).
     */
    public void setForceRefresh(boolean forceRefresh) {
        if (forceRefresh) {
            headers.put("Cache-Control", "no-cache");
        } else {
            headers.remove("Cache-Control");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(JSONObject envelope, String body) throws Exception {
        if (parser != null) {
            JSONObject data = envelope.optJSONObject("data");
            return data == null ? null : parser.parse(data);
        }
        if (classInfo != null && classInfo != Object.class && envelope.optJSONObject("data") != null) {
            return (T) JSONUtils.fromJson(classInfo, envelope.optJSONObject("data").toString());
        }
        return super.parse(envelope, body);
    }
}
