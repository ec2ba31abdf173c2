package com.bralefen.network.Request;

/** A POST ModelRequest whose parameters are signed (see HttpClientNative). */
public class SecurityPostModelRequest<T> extends ModelRequest<T> {
    public SecurityPostModelRequest(String url, ModelRequestListener<T> listener) {
        super(POST, url, listener);
    }

    public SecurityPostModelRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, listener);
    }
}
