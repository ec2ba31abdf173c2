package com.bralefen.views.gradual;

import android.content.Context;
import android.view.View;

import com.bralefen.bean.AuchorBean;

/**
 * The danmaku layer of a live room (FixedDanmakuView): shown or hidden as the viewer switches
 * danmaku on or off, paused while the room is in the background, emptied when the room changes.
 * It keeps the room's anchor.
 */
public class DanmakuManager {
    private FixedDanmakuView danmakuView;
    private AuchorBean author;
    private boolean shown = true;
    private boolean paused;

    public DanmakuManager(Context context, FixedDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    public void show() {
        shown = true;
        applyVisibility();
    }

    public void hide() {
        shown = false;
        applyVisibility();
    }

    public void pause() {
        paused = true;
        applyVisibility();
    }

    public void resume() {
        paused = false;
        applyVisibility();
    }

    /** Removes the lines on screen. */
    public void clear() {
        if (danmakuView != null) {
            danmakuView.removeAllViews();
        }
    }

    /** For the next room: empty, shown, running, no anchor. */
    public void reset() {
        clear();
        author = null;
        shown = true;
        paused = false;
        applyVisibility();
    }

    public void release() {
        clear();
        author = null;
    }

    public void destroy() {
        release();
        danmakuView = null;
    }

    private void applyVisibility() {
        if (danmakuView != null) {
            danmakuView.setVisibility(shown && !paused ? View.VISIBLE : View.GONE);
        }
    }
}
