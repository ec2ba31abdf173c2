package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

/**
 * Callbacks of a request whose answer is handed over as the whole JSON envelope (errno, errmsg,
 * data). errno 0 calls onResponse, a non-zero errno onFailure(null, errno, errmsg, json), a failed
 * request onFailure(error, -1, message, null); both on the main thread.
 */
public interface JsonRequestListener {
    void onResponse(JSONObject json);

    void onFailure(HttpError error, int errno, String msg, JSONObject json);
}
