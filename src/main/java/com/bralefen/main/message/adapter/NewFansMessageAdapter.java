/*
 * Maps a follower push onto the shared message row, using the follower's avatar and verified name
 * when the push carries a user.
 */
package com.bralefen.main.message.adapter;

import android.content.Context;

import com.bralefen.bean.AuchorBean;
import com.bralefen.push.bean.PushFollowerBean;

/** New fans: who followed the user, with the push's text. */
public class NewFansMessageAdapter extends MessageRowAdapter<PushFollowerBean> {

    public NewFansMessageAdapter(Context context) {
        super(context);
    }

    @Override
    String picture(PushFollowerBean item) {
        return item.user == null ? null : item.user.avatar;
    }

    @Override
    CharSequence title(PushFollowerBean item) {
        AuchorBean user = item.user;
        // Without a user, the push's own title is shown instead.
        return user == null ? item.mTitle : user.getVerifiedName();
    }

    @Override
    CharSequence text(PushFollowerBean item) {
        return item.mText;
    }

    @Override
    long seconds(PushFollowerBean item) {
        return item.mTime;
    }

    @Override
    boolean unread(PushFollowerBean item) {
        // Only a read value of 0 shows the unread dot.
        return item.read == 0;
    }
}
