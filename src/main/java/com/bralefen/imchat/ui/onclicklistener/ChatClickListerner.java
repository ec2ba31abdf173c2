package com.bralefen.imchat.ui.onclicklistener;

/**
 * A chat view asks its host to close: 0 to go back to the chat list, 1 to close.
 */
public interface ChatClickListerner {
    void onChatClick(int viewFlag);
}
