package com.bralefen.h5plugin.bean;

import org.json.JSONObject;

/** A page's callShare waiting for the share's result: the bridge method, the page's callback and its parameters. */
public class CallShareData {
    public String method;
    public String callback;
    public JSONObject params;
}
