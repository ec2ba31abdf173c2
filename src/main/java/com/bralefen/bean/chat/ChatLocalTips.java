package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONObject;

/**
 * A line that the room's chat shows by itself, not sent by anyone: the room rules under the
 * history, a notice, the live's title, a rise in viewers, a tip from an H5 page, the anchor's task
 * entry. Its type picks how the chat list draws it.
 */
public class ChatLocalTips extends BaseChatText {
    public static final int TYPE_PEOPLE_UP = 11;
    public static final int TYPE_H5_TIP = 102;
    public static final int TYPE_NOTICE = -101;
    public static final int TYPE_LIVE_TITLE = -102;
    public static final int TYPE_TASK_TAG = -104;
    public static final int TYPE_SAFE = -105;

    /** The viewer count reached, for TYPE_PEOPLE_UP. */
    public int peopleup;

    public ChatLocalTips() {
    }

    private static ChatLocalTips create(int type, String text) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = type;
        tips.text = text;
        tips.time = System.currentTimeMillis();
        return tips;
    }

    /**
     * The room rules, shown once the history has been added.
     */
    public static ChatLocalTips createSafeTip() {
        return create(TYPE_SAFE, StringUtils.getString(R.string.bax));
    }

    public static ChatLocalTips createNoticeTip(String text) {
        return create(TYPE_NOTICE, text);
    }

    public static ChatLocalTips createLiveTitleTip(String title) {
        return create(TYPE_LIVE_TITLE, title);
    }

    public static ChatLocalTips createH5Tip(String message) {
        return create(TYPE_H5_TIP, message);
    }

    /**
     * The anchor's task entry; the chat shows it only while live.
     */
    public static ChatLocalTips createLocalTaskTag() {
        return create(TYPE_TASK_TAG, StringUtils.getString(R.string.b_6));
    }

    public static ChatLocalTips createPeopleUp(int count) {
        ChatLocalTips tips = create(TYPE_PEOPLE_UP, null);
        tips.peopleup = count;
        return tips;
    }

    /**
     * A tip that comes in a message carries its text.
     */
    @Override
    protected boolean parse(JSONObject json) {
        text = json.optString("text");
        return !TextUtils.isEmpty(text);
    }
}
