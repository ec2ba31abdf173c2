package com.bralefen.dispatch;

/** A deep link (bralefen://.../showChat?uid=) asks the open room to show this user's card and chat panel. */
public class LiveAndWatchShowChatEventBus {
    public String uid;

    public LiveAndWatchShowChatEventBus(String uid) {
        this.uid = uid;
    }
}
