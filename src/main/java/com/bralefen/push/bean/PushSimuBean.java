package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Push 32: a recruiting ("公募") notice shown as a card in the live room: who posts it, its text and the card's
 * style.
 */
public class PushSimuBean extends BasePushMessage {
    public AuchorBean user;
    public SimuStyleControlBean styleControl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        mText = json.optString("text", mText);
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = JSONUtils.fromJson(AuchorBean.class, userJson.toString());
        }
        JSONObject style = json.optJSONObject("styleControl");
        if (style != null) {
            styleControl = new SimuStyleControlBean();
            styleControl.parse(style);
        }
    }
}
