package com.bralefen.imchat.dealing;

/**
 * The private chat's message actions that report back to the chat screen: the screen's recall
 * listener hears how recalling one of the user's messages (ImApi.recallMessage) ended.
 */
public class ImDealing {

    private static final ImDealing INSTANCE = new ImDealing();

    private volatile RecallListener recallListener;

    public static ImDealing getInstance() {
        return INSTANCE;
    }

    private ImDealing() {
    }

    public void setRecallListener(RecallListener listener) {
        recallListener = listener;
    }

    public RecallListener getRecallListener() {
        return recallListener;
    }
}
