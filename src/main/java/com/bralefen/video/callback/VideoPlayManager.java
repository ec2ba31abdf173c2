package com.bralefen.video.callback;

/**
 * The page a video plays on, as its player sees it: the play state it asks (muted, looping, locked,
 * paused, may it play, where to seek first) and the player's events it tells.
 */
public interface VideoPlayManager {
    boolean isLiveMode();

    boolean isMuted();

    boolean isFullScreen();

    boolean isLocked();

    boolean isLooping();

    boolean isPaused();

    boolean isSelfFeed();

    boolean isForeground();

    boolean isDestroyed();

    boolean canPlay();

    /** The first playback's start position, once; 0 afterwards. */
    int consumeSeekPosition();

    void onPrepared();

    void onRenderStart();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayStopped();

    void onPlayError();

    void onBufferingStart();

    void onBufferingEnd();

    void onSeekComplete();

    void onCompletion();

    void onReplay();

    void onReleased();

    void onInfo(int what, int extra);

    void onControllerVisibilityChanged(boolean makeShow);

    void requestLogin(boolean now);

    void close(boolean fromDelete);
}
