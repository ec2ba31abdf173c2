package com.bralefen.dispatch;

import org.json.JSONObject;

/** Hears each callback a page registers through registerCallback: the method, the page's callback and its extra. */
public interface H5RegisterCallbackListener {
    void onRegister(String method, String callback, JSONObject extra);
}
