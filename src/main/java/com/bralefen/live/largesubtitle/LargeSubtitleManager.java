package com.bralefen.live.largesubtitle;

/**
 * Keeps whether the room shows its large subtitle and tells the live screen when it opens. Cleared
 * when the screen is cleared, released with the screen.
 */
public class LargeSubtitleManager {
    private LargeSubtitleCallback callback;
    private boolean showing;

    public LargeSubtitleManager(LargeSubtitleCallback callback) {
        this.callback = callback;
    }

    /** The anchor opens the large subtitle: the live screen moves its views into it. */
    public void open() {
        showing = true;
        if (callback != null) {
            callback.onLargeSubtitleOpen();
        }
    }

    /** The subtitle is shown as it is (not edited here). */
    public void show() {
        showing = true;
        if (callback != null) {
            callback.showSubtitleLayout();
        }
    }

    public void close() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void clear() {
        showing = false;
    }

    public void release() {
        showing = false;
        callback = null;
    }
}
