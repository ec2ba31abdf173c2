package com.bralefen.network.Request;

/** The ModelAdapterRequest the Kotlin helpers build (a parser or class info, and a listener). */
public class ModelAdapterRequestLite<T> extends ModelAdapterRequest<T> {
    public ModelAdapterRequestLite(String url, ModelRequestListener<T> listener) {
        super(GET, url, listener);
    }

    public ModelAdapterRequestLite(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, listener);
    }
}
