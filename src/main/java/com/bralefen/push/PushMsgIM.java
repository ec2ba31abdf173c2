package com.bralefen.push;

/**
 * Private messages that come through the IM channel while the user is not in the chat: they are handed to the
 * push handling (which registers the callback), which stores them and raises their notification.
 */
public class PushMsgIM {
    private static final PushMsgIM instance = new PushMsgIM();

    private PushMsgIMCallback callback;

    public interface PushMsgIMCallback {
        void onMessage(String message, int messageType);
    }

    public static PushMsgIM getInstance() {
        return instance;
    }

    public void setCallback(PushMsgIMCallback callback) {
        this.callback = callback;
    }

    /** Hands an IM message (the push's JSON) on as a push of the given channel type. */
    public void showNotification(String message, int messageType) {
        PushMsgIMCallback current = callback;
        if (current != null) {
            current.onMessage(message, messageType);
        }
    }
}
