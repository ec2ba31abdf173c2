package com.bralefen.profile.loader;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/** Reads a user (Login.USER_INFO) out of its JSON by field name. */
public class AuchorBeanParser implements IParser<AuchorBean> {
    @Override
    public AuchorBean parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        return JSONUtils.fromJson(AuchorBean.class, jsonObject.toString());
    }
}
