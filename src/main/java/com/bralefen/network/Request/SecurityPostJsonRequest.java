package com.bralefen.network.Request;

/** A signed POST whose answer is handed over as JSON. */
public class SecurityPostJsonRequest extends JsonRequest {
    public SecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(POST, url, listener);
    }
}
