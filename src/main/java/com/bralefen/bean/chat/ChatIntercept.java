/*
 * Callback that receives a chat message through interceptChat.
 */
package com.bralefen.bean.chat;

/**
 * 拦截聊天数据
 */
public interface ChatIntercept {
    public void interceptChat(BaseChat message);
}
