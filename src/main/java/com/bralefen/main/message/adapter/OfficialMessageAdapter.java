/*
 * Maps an official push onto the shared message row, with the cover as picture and the push title
 * as title.
 */
package com.bralefen.main.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.push.bean.PushOfficialBean;

/** Messages from the app's team: the title, the contents and the cover when there is one. */
public class OfficialMessageAdapter extends MessageRowAdapter<PushOfficialBean> {

    public OfficialMessageAdapter(Context context) {
        super(context);
    }

    @Override
    String picture(PushOfficialBean item) {
        // A null or empty cover makes the base adapter clear the picture.
        return item.cover;
    }

    @Override
    CharSequence title(PushOfficialBean item) {
        return item.mTitle;
    }

    @Override
    CharSequence text(PushOfficialBean item) {
        // Empty contents fall back to the push's plain text.
        return TextUtils.isEmpty(item.contents) ? item.mText : item.contents;
    }

    @Override
    long seconds(PushOfficialBean item) {
        return item.mTime;
    }

    @Override
    boolean unread(PushOfficialBean item) {
        return item.read == 0;
    }
}
