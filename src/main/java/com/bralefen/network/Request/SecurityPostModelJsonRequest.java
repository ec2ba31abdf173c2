package com.bralefen.network.Request;

import org.json.JSONObject;

/** A signed POST whose parameters are the JSON body, with the answer parsed into a bean. */
public class SecurityPostModelJsonRequest<T> extends ModelJsonRequest<T> {
    public SecurityPostModelJsonRequest(String url, ModelRequestListener<T> listener, JSONObject json) {
        super(POST, url, listener, json);
    }
}
