package com.bralefen.payment.bean;

import org.json.JSONObject;

/**
 * Posted on the event bus when a one-tap fast payment has succeeded; a web page that registered
 * its fast-pay callback receives data (the order and pack ids) as the callback's result.
 */
public class FastPaymentSuccessEvent {
    public JSONObject data;

    public FastPaymentSuccessEvent(JSONObject data) {
        this.data = data;
    }
}
