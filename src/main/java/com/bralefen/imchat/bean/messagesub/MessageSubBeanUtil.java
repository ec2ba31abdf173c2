package com.bralefen.imchat.bean.messagesub;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;

/** Reads the typed extra of a message by its type from the message's url1 JSON; other types have none. */
public class MessageSubBeanUtil {

    public static MessageSubBean createSubBean(int type, String url1, String url2) {
        Class<? extends MessageSubBean> kind;
        switch (type) {
            case 18:
                kind = QChatInviteSubBean.class;
                break;
            case 21:
                kind = QFishNtfSubBean.class;
                break;
            case 22:
                kind = QFishCreateSubBean.class;
                break;
            case 23:
                kind = QFishChangeSubBean.class;
                break;
            case 24:
                kind = QFishGuideSubBean.class;
                break;
            default:
                return null;
        }
        return TextUtils.isEmpty(url1) ? null : JSONUtils.fromJson(kind, url1);
    }
}
