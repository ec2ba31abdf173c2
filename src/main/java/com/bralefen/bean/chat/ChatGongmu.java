/*
 * Parses a chat message whose author bean is read from the message JSON itself, plus an optional
 * styleControl object parsed into its own bean. parseExtends accepts the message only when the
 * inherited text is non-empty.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.push.bean.SimuStyleControlBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公募描述
 */
public class ChatGongmu extends BaseChat {

    public AuchorBean mAuchorBean;
    public SimuStyleControlBean styleControl;

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        try {

            mAuchorBean = ChatJsonUtils.parseAuthorObject(json);
            JSONObject style = json.optJSONObject("styleControl");
            if (style != null) {
                styleControl = new SimuStyleControlBean();
                styleControl.parse(style);
            }

            if (!TextUtils.isEmpty(text))
                return true;

        } catch (JSONException e) {

            e.printStackTrace();

            return false;

        }

        return false;
    }

    /**
     * Falls back to an empty string when no author was parsed.
     */
    public String getTitle() {
        if (mAuchorBean != null) {
            return mAuchorBean.getVerifiedName();
        }
        return "";
    }
}
