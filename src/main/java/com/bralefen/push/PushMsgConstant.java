package com.bralefen.push;

/**
 * The notification titles a push gets when it is parsed: the app's name for most pushes, and its
 * own title for a special live push (21) and for official messages.
 */
public final class PushMsgConstant {
    public static final String TITLE_DEFAULT = "小兔爱聊";
    public static final String TITLE_LIVE = "开播提醒";
    public static final String TITLE_OFFICIAL = "官方消息";

    private PushMsgConstant() {
    }
}
