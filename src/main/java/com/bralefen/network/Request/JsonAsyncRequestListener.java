package com.bralefen.network.Request;

import org.json.JSONObject;

/**
 * A JsonRequestListener that also gets the answer on the worker thread (onAsyncResponse) before
 * onResponse runs on the main thread.
 */
public interface JsonAsyncRequestListener extends JsonRequestListener {
    void onAsyncResponse(JSONObject json);
}
