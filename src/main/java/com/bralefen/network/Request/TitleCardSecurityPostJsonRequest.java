package com.bralefen.network.Request;

/** The signed POST of the title-card (equipment) calls. */
public class TitleCardSecurityPostJsonRequest extends SecurityPostJsonRequest {
    public TitleCardSecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(url, listener);
    }
}
