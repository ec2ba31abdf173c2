package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatAudiences;
import com.prinono.zego.LiveMode;

import java.util.Iterator;

/**
 * Cleans the audience lists that the room's push brings before they are shown: entries without a
 * user are dropped. The mode of the room being watched is set when its screen is made.
 */
public class AudienceFileter {
    private static volatile LiveMode liveMode;

    public static void setLiveMode(LiveMode mode) {
        liveMode = mode;
    }

    public static void filter(ChatAudiences audiences) {
        if (audiences == null || audiences.audiences == null) {
            return;
        }
        Iterator<AuchorBean> it = audiences.audiences.iterator();
        while (it.hasNext()) {
            AuchorBean bean = it.next();
            if (bean == null || TextUtils.isEmpty(bean.getUid())) {
                it.remove();
            }
        }
    }
}
