package com.bralefen.gift;

import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.env.WidgetZorder;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.GiftWidget;

import java.util.LinkedList;

/**
 * Plays the mounts of users entering a room, one at a time, on the room's render surface: a mount
 * is the png frames of its unpacked equipment zip (LaShouBaseManager.getMountPath). A mount whose
 * zip is on disk waits in the queue behind the one that plays; one whose zip is not there yet is
 * kept as the pending mount (the latest wins) and tried once the queue is empty. The listener
 * hears each start and end and drives the order (hasNextMount/playNextMount, then
 * hasPendingMount/playPendingMount); the idle flag is set by it and tells whether the slot is free.
 */
public class MountsManager {
    private static final String TAG = "MountsManager";
    private static final long BEST_TIME_MS = 3000L;

    public interface OnMountAnimListener {
        void onMountAnimStart();

        void onMountAnimEnd();
    }

    private final TargetScreenSurface surface;
    private final OnMountAnimListener listener;
    private final LinkedList<String> nextMounts = new LinkedList<>();
    private String pendingMount;
    private String playingMount;
    private GiftWidget widget;
    private boolean idle = true;

    public MountsManager(TargetScreenSurface surface, OnMountAnimListener listener) {
        this.surface = surface;
        this.listener = listener;
    }

    /** A user with this mount entered: it plays now when the slot is free, else later. */
    public synchronized void addMount(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (LaShouBaseManager.getInstance().getMountPath(id) == null) {
            pendingMount = id;
            return;
        }
        if (idle && playingMount == null) {
            play(id);
        } else {
            nextMounts.add(id);
        }
    }

    public synchronized boolean isIdle() {
        return idle;
    }

    public synchronized void setIdle(boolean idle) {
        this.idle = idle;
    }

    public synchronized boolean hasNextMount() {
        return !nextMounts.isEmpty();
    }

    /** Plays the next queued mount; one that can't start (its zip gone, no surface) ends at once. */
    public void playNextMount() {
        synchronized (this) {
            String id = nextMounts.poll();
            if (id == null || play(id)) {
                return;
            }
        }
        listener.onMountAnimEnd();
    }

    public synchronized boolean hasPendingMount() {
        return pendingMount != null;
    }

    /**
     * Plays the pending mount if its zip has come since; a mount still without its zip (or that
     * can't start) is dropped and ends at once, so the listener goes on.
     */
    public void playPendingMount() {
        String id;
        synchronized (this) {
            id = pendingMount;
            pendingMount = null;
            if (id == null) {
                return;
            }
            if (play(id)) {
                return;
            }
        }
        LivingLog.info(TAG, "mount not downloaded, skipped: " + id);
        listener.onMountAnimEnd();
    }

    /** The user with this mount left: it plays no more; when it was playing, the next one goes on. */
    public void stopMount(String id) {
        boolean wasPlaying;
        synchronized (this) {
            nextMounts.remove(id);
            if (TextUtils.equals(pendingMount, id)) {
                pendingMount = null;
            }
            wasPlaying = id != null && TextUtils.equals(playingMount, id);
            if (wasPlaying) {
                removeWidget();
            }
        }
        if (wasPlaying) {
            listener.onMountAnimEnd();
        }
    }

    /** Stops the mount that plays and drops the waiting ones; the slot is free again. */
    public synchronized void pause() {
        nextMounts.clear();
        pendingMount = null;
        removeWidget();
        idle = true;
    }

    /** As pause, and the widget is let go. */
    public synchronized void release() {
        pause();
        widget = null;
    }

    private boolean play(String id) {
        String path = LaShouBaseManager.getInstance().getMountPath(id);
        if (path == null || surface == null) {
            return false;
        }
        playingMount = id;
        widget = new GiftWidget(new MountListener(id), WidgetZorder.gift.ordinal());
        Rect viewport = new Rect(0, 0, surface.getWidth(), surface.getHeight());
        widget.configure(GiftWidget.GiftType.Gift_PngList, surface, path, 1, viewport, BEST_TIME_MS);
        return true;
    }

    private void removeWidget() {
        if (widget != null && playingMount != null) {
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
        }
        playingMount = null;
    }

    /** Ends a mount once, whichever way it ends; a mount already stopped is not ended again. */
    private void onEnd(String id) {
        synchronized (this) {
            if (!TextUtils.equals(playingMount, id)) {
                return;
            }
            playingMount = null;
        }
        listener.onMountAnimEnd();
    }

    private class MountListener implements GiftWidget.GiftListener {
        private final String id;

        MountListener(String id) {
            this.id = id;
        }

        @Override
        public void onShowStart() {
            listener.onMountAnimStart();
        }

        @Override
        public void onShowSuccessed() {
            onEnd(id);
        }

        @Override
        public void onGiftFailed(String errorMsg) {
            LivingLog.info(TAG, "mount " + id + " failed: " + errorMsg);
            onEnd(id);
        }

        @Override
        public void onGiftInitError(int code, String webrootDir) {
            LivingLog.info(TAG, "mount " + id + " init error " + code + ": " + webrootDir);
            onEnd(id);
        }

        @Override
        public void onGiftError(int code, String msg, String extInfo) {
            LivingLog.info(TAG, "mount " + id + " error " + code + ": " + msg);
        }

        @Override
        public void onGiftRenderError(int code, String msg) {
            LivingLog.info(TAG, "mount " + id + " render error " + code + ": " + msg);
        }

        @Override
        public void onGiftWarning(int code, String msg) {
        }

        @Override
        public void onGiftProgress(int frameIndex, int frameCount) {
        }

        @Override
        public void onGiftBestTime() {
        }
    }
}
