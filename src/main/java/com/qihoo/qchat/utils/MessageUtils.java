// Stand-in for the QChat IM SDK's MessageUtils (here beside the app's own gift bean, which it builds): reads the
// gift a gift message carries.
package com.qihoo.qchat.utils;

import android.text.TextUtils;

import com.bralefen.bean.comment.GiftBean;
import com.engine.utils.JSONUtils;

public class MessageUtils {
    /** the gift in a gift message's JSON, or null */
    public static GiftBean getGiftBeanF(String json) {
        return TextUtils.isEmpty(json) ? null : JSONUtils.fromJson(GiftBean.class, json);
    }
}
