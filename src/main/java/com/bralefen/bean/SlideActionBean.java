package com.bralefen.bean;

import com.bralefen.bean.feed.IParser;

import org.json.JSONObject;

/**
 * An anchor's setting for viewers who come in from a start-live push by swiping up: "slide_action"
 * is "no" when the room should open plainly, without the immersive slide.
 */
public class SlideActionBean {
    public String slideAction;

    @Override
    public String toString() {
        return "SlideActionBean{slideAction='" + slideAction + "'}";
    }

    public static class SlideActionParser implements IParser<SlideActionBean> {
        @Override
        public SlideActionBean parse(JSONObject jsonObject) {
            SlideActionBean bean = new SlideActionBean();
            if (jsonObject != null) {
                bean.slideAction = jsonObject.optString("slide_action", null);
            }
            return bean;
        }
    }
}
