package com.bralefen.video.view;

/**
 * The player's controller as the views laid over a video see it (VideoPlayBaseView): whether it
 * plays full screen, signing in, the comment input (its dialog) and a comment sent; its bars tell
 * their listener when they show.
 */
public interface VideoPlayController {

    interface ShowListener {
        void onStateChanged();
    }

    /** The dialog the comment is written in. */
    interface InputDialog {
        void showLoading(String text);

        void setHint(String hint);
    }

    boolean isFullScreen();

    void showLogin(boolean now);

    void showInput(boolean show);

    InputDialog getInputDialog();

    void onCommentSent();
}
