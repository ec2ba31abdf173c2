package com.bralefen.imgift.manager;

/** Hears that the chat's gift panel sent a gift. */
public interface ImChatGiftSendListener {
    void onSendSuccess();
}
