/*
 * Maps a notification push onto the shared message row. The actor's avatar and name are used when
 * an author is present, otherwise the push title.
 */
package com.bralefen.main.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.push.bean.PushNotificationBean;

/**
 * Praises, reposts and mentions: who did it, and the server's text for several folded into one,
 * else the push's text.
 */
public class NotificationMessageAdapter extends MessageRowAdapter<PushNotificationBean> {

    public NotificationMessageAdapter(Context context) {
        super(context);
    }

    @Override
    String picture(PushNotificationBean item) {
        return item.author == null ? null : item.author.avatar;
    }

    @Override
    CharSequence title(PushNotificationBean item) {
        return item.author == null ? item.mTitle : item.author.getVerifiedName();
    }

    @Override
    CharSequence text(PushNotificationBean item) {
        // A non-empty accumulated text wins; a null or empty one falls back to the push's text.
        String folded = item.getAccumulateText();
        return TextUtils.isEmpty(folded) ? item.mText : folded;
    }

    @Override
    long seconds(PushNotificationBean item) {
        return item.mTime;
    }

    @Override
    boolean unread(PushNotificationBean item) {
        // The dot shows only while read is 0.
        return item.read == 0;
    }
}
