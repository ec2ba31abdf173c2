package com.bralefen.network.Request;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A signed POST whose answer is handed over as JSON. With a media type the parameters go as one
 * JSON object of that type instead of a form.
 */
public class SecurityPostJsonRequest extends JsonRequest {
    private final MediaType bodyType;

    public SecurityPostJsonRequest(String url, JsonRequestListener listener) {
        this(url, listener, null);
    }

    public SecurityPostJsonRequest(String url, JsonRequestListener listener, MediaType bodyType) {
        super(POST, url, listener);
        this.bodyType = bodyType;
    }

    @Override
    protected RequestBody buildBody(Map<String, String> signParams) {
        if (bodyType == null) {
            return super.buildBody(signParams);
        }
        JSONObject json = new JSONObject();
        try {
            for (Map<String, String> m : new Map[]{postParams, securityPostParams, signParams}) {
                if (m != null) {
                    for (Map.Entry<String, String> e : m.entrySet()) {
                        json.put(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return RequestBody.create(json.toString(), bodyType);
    }
}
