/*
 * Carries its parameters as a JSONObject. For a GET, each key is copied into the query at
 * construction, and buildBody sends the object as the JSON body.
 */
package com.bralefen.network.Request;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.RequestBody;

/**
 * A ModelRequest with JSON parameters: sent as the JSON body of a POST, or on the query of a GET.
 */
public class ModelJsonRequest<T> extends ModelRequest<T> {
    protected final JSONObject json;

    public ModelJsonRequest(int method, String url, ModelRequestListener<T> listener, JSONObject json) {
        super(method, url, listener);
        this.json = json;
        if (method == GET && json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                addGetParameter(k, json.opt(k));
            }
        }
    }

    @Override
    protected RequestBody buildBody(java.util.Map<String, String> signParams) {
        // The request's own object is filled in, not a copy, and keys it already has win over
        // signParams. For example, json {"a":1} with signParams {a:x, sign:s} sends
        // {"a":1,"sign":"s"}.
        JSONObject body = json == null ? new JSONObject() : json;
        try {
            if (signParams != null) {
                for (java.util.Map.Entry<String, String> e : signParams.entrySet()) {
                    if (!body.has(e.getKey())) {
                        body.put(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return jsonBody(body.toString());
    }
}
