package com.bralefen.newimchat.main.chatadapter;

/** Told the date of the last time header shown while a page of chat rows was built. */
public interface MessageCallBack {
    void onLastShowTime(long lastTime);
}
