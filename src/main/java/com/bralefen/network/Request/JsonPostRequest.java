package com.bralefen.network.Request;

import java.util.Map;

import okhttp3.RequestBody;

/** A POST with a JSON text as its body; the answer is handed over as JSON. */
public class JsonPostRequest extends JsonRequest {
    private final String body;

    public JsonPostRequest(String url, JsonRequestListener listener, String body) {
        super(POST, url, listener);
        this.body = body;
    }

    @Override
    protected RequestBody buildBody(Map<String, String> signParams) {
        return jsonBody(body);
    }
}
