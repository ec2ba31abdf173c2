package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * Turns the "data" object of a response into a bean.
 */
public interface IParser<T> {
    T parse(JSONObject jsonObject);
}
