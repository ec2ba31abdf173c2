/*
 * Reads push 27's two users. parse keeps each one as JSON text (userInfo, followingInfo), and
 * convert builds its AuchorBean from that text, so a bean that holds only the text gets its users
 * by calling convert.
 */
package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/** Push 27: a user the user follows followed someone (user followed following). */
public class PushFollowingBean extends BasePushMessage {
    public String userInfo;
    public String followingInfo;
    public AuchorBean user;
    public AuchorBean following;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        JSONObject u = json.optJSONObject("user");
        userInfo = u == null ? null : u.toString();
        JSONObject f = json.optJSONObject("following");
        followingInfo = f == null ? null : f.toString();
        convert();
    }

    @Override
    public void convert() {
        // A user already built is never replaced. A missing object leaves both its text and its
        // bean null.
        if (user == null && !TextUtils.isEmpty(userInfo)) {
            user = JSONUtils.fromJson(AuchorBean.class, userInfo);
        }
        if (following == null && !TextUtils.isEmpty(followingInfo)) {
            following = JSONUtils.fromJson(AuchorBean.class, followingInfo);
        }
    }
}
