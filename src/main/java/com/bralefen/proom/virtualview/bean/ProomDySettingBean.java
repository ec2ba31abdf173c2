package com.bralefen.proom.virtualview.bean;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * The "setting" block of a room's layout, in design units: contentHeight (the height of the
 * content below the header), minMsgsViewHeight (the least height of the chat list) and
 * chatAreaMarginTop (where the chat area starts, from the top of the screen). The getters give
 * pixels, 0 for a value not given.
 */
public class ProomDySettingBean {
    private final JSONObject json;
    private int contentHeight;
    private int minGradualLayoutHeight;
    private int chatAreaMarginTop;

    public ProomDySettingBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        reCalcSize();
    }

    /** Works the pixels out again from the design values, after the screen's scale changed. */
    public void reCalcSize() {
        contentHeight = toPixels("contentHeight");
        minGradualLayoutHeight = toPixels("minMsgsViewHeight");
        chatAreaMarginTop = toPixels("chatAreaMarginTop");
    }

    private int toPixels(String key) {
        double value = json.optDouble(key, 0.0);
        if (Double.isNaN(value) || value <= 0) {
            return 0;
        }
        return ProomLayoutUtils.INSTANCE.designToIntPixels(value);
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getMinGradualLayoutHeight() {
        return minGradualLayoutHeight;
    }

    public int getChatAreaMarginTop() {
        return chatAreaMarginTop;
    }

    /** "1" when the room's canvas starts below the room's top bar. */
    public String getCanvasMargin() {
        return json.optString("canvasMargin", "");
    }
}
