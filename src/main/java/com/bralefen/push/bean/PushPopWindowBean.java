package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * The in-app banner at the top of the screen (push 274, the pop-window part of a live push or a share-award push,
 * the back-to-live reminder): its texts, picture, colours, the link a tap opens and how long it stays. The fields
 * carry the server's key names, so the bean is read by parse or straight from JSON with Gson.
 */
public class PushPopWindowBean extends BasePushMessage {
    /** how long a banner stays when the push gives no time, in ms */
    public static final int DEFAULT_DISMISS_TIMEOUT = 5000;

    /** 0 others, 1 someone I follow, 2 picked from those I follow, 3 an activity, 4 a gift message */
    public int type;
    /** the push type the banner came from (2 live, 201 share award, 373 back-to-live reminder) */
    public int msgId;
    /** the screen scene the banner is meant for, filtered by the activity showing it */
    public int scene;
    /** the banner's rank against the live guide: a banner of lower or equal weight waits for it */
    public int weight;
    public String title;
    public String subTitle;
    public String image;
    /** the local picture shown when image is empty */
    public int imageRes;
    /** keep the icon when there is no image */
    public boolean showImageWhenNon = true;
    public String bgImage;
    public String bgStartColor;
    public String bgEndColor;
    public String titleColor;
    public String contentColor;
    public String actionViewText;
    public String actionViewTextColor;
    public String actionViewStartColor;
    public String actionViewEndColor;
    public String scheme;
    public String schemeHalf;
    public String checkboxText;
    public boolean showRemindLastTime;
    public String pushFrom;
    public String slideAction;
    public String authorId;
    public String rewardId;
    public String tipText;
    public String tipExpires;
    /** seconds to wait before showing */
    public long delay_time_show;
    /** seconds the banner stays; 0 means the default */
    public int duration;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optInt("type", type);
        msgId = json.optInt("msgId", msgId);
        scene = json.optInt("scene", scene);
        weight = json.optInt("weight", weight);
        title = json.optString("title", title);
        subTitle = json.optString("subTitle", subTitle);
        image = json.optString("image", image);
        showImageWhenNon = json.optBoolean("showImageWhenNon", showImageWhenNon);
        bgImage = json.optString("bgImage", bgImage);
        bgStartColor = json.optString("bgStartColor", bgStartColor);
        bgEndColor = json.optString("bgEndColor", bgEndColor);
        titleColor = json.optString("titleColor", titleColor);
        contentColor = json.optString("contentColor", contentColor);
        actionViewText = json.optString("actionViewText", actionViewText);
        actionViewTextColor = json.optString("actionViewTextColor", actionViewTextColor);
        actionViewStartColor = json.optString("actionViewStartColor", actionViewStartColor);
        actionViewEndColor = json.optString("actionViewEndColor", actionViewEndColor);
        scheme = json.optString("scheme", scheme);
        schemeHalf = json.optString("schemeHalf", schemeHalf);
        checkboxText = json.optString("checkboxText", checkboxText);
        showRemindLastTime = json.optBoolean("showRemindLastTime", showRemindLastTime);
        pushFrom = json.optString("pushFrom", pushFrom);
        slideAction = json.optString("slideAction", slideAction);
        authorId = json.optString("authorId", authorId);
        rewardId = json.optString("rewardId", rewardId);
        tipText = json.optString("tipText", tipText);
        tipExpires = json.optString("tipExpires", tipExpires);
        delay_time_show = json.optLong("delay_time_show", delay_time_show);
        duration = json.optInt("duration", duration);
    }

    public String getBgStartColor() {
        return bgStartColor;
    }

    public String getBgEndColor() {
        return bgEndColor;
    }

    public String getActionViewStartColor() {
        return actionViewStartColor;
    }

    public String getActionViewEndColor() {
        return actionViewEndColor;
    }

    /** the time the banner stays, in ms */
    public int getDismissTimeout() {
        return duration > 0 ? duration * 1000 : DEFAULT_DISMISS_TIMEOUT;
    }
}
