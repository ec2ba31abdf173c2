package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;

/**
 * 右侧消息类型 holder: the user's own messages, whose avatar is the author the adapter hands in.
 */

public class ChatRightHolder extends ChatHolder {

    public ChatRightHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
    }

    @Override
    public void setUserBean(com.bralefen.bean.AuchorBean userBean) {
        setAuthor(userBean);
    }

}
