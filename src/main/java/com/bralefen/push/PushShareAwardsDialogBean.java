package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushPopWindowBean;

import org.json.JSONObject;

/**
 * Push 201: a share award dropped, a copper, silver or golden box (type), with the banner that offers it
 * ("popwindow").
 */
public class PushShareAwardsDialogBean extends BasePushMessage {
    public String type;
    public PushPopWindowBean pushPopWindowBean;

    public PushShareAwardsDialogBean() {
    }

    public PushShareAwardsDialogBean(int pushType) {
        mType = pushType;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optString("type");
        JSONObject popWindow = json.optJSONObject("popwindow");
        if (popWindow != null) {
            pushPopWindowBean = new PushPopWindowBean();
            pushPopWindowBean.parse(popWindow);
            pushPopWindowBean.msgId = mType;
        }
    }
}
