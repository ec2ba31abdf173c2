package com.bralefen.detail;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.detail.refactor.ChatPushSupport;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.env.WidgetZorder;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.pk.LiveBackgroundManager;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.BitmapWidget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.PlayView;

/**
 * Holds the watch room's support objects (room data, chat push, events, link mic, layout, SEI,
 * loading view, background) apart from the activity, so that the floating window can keep
 * playing with them once the room is minimised. A room opened while the floating window still
 * holds a wrapper takes that wrapper's objects over and marks itself restored.
 */
public class SimpleWatchWrapper {
    public WatchEventHelper eventHelper;
    public DataSupport dataSupport;
    public ChatPushSupport chatPushSupport;
    public PlayView playView;

    private final WatchesListActivity activity;
    private SeiManager seiManager;
    private LiveLoadingView liveLoadingView;
    private LinkWatchWrapper linkWatchWrapper;
    private TargetScreenSurface targetScreenSurface;
    private LiveBackgroundManager backgroundManager;
    private LiveLayoutManager layoutManager;
    private final WatchData data = new WatchData();
    private final WatchHelper watchHelper = new WatchHelper();
    private final WatchController watchController = new WatchController();
    private final LiveController liveController = new LiveController();
    private final BackgroundRender backgroundRender = new BackgroundRender();
    /** True when this wrapper took over the floating window's objects, until consumed once. */
    private boolean restored;

    public SimpleWatchWrapper(WatchesListActivity activity, SimpleWatchWrapper previous) {
        this.activity = activity;
        if (previous != null) {
            eventHelper = previous.eventHelper;
            dataSupport = previous.dataSupport;
            chatPushSupport = previous.chatPushSupport;
            seiManager = previous.seiManager;
            linkWatchWrapper = previous.linkWatchWrapper;
            // The float window's close released the link's listener: its stream reports to this room.
            linkWatchWrapper.setWrapperListener(activity);
            layoutManager = previous.layoutManager;
            backgroundManager = previous.backgroundManager;
            targetScreenSurface = previous.targetScreenSurface;
            data.active = previous.data.active;
            data.uid = previous.data.uid;
            restored = eventHelper != null;
        }
        if (eventHelper == null) {
            eventHelper = new WatchEventHelper();
        }
        if (dataSupport == null) {
            dataSupport = new DataSupport();
        }
        if (chatPushSupport == null) {
            chatPushSupport = new ChatPushSupport(activity);
        }
        if (linkWatchWrapper == null) {
            linkWatchWrapper = new LinkWatchWrapper(activity);
        }
        if (layoutManager == null) {
            layoutManager = new LiveLayoutManager();
        }
        if (backgroundManager == null) {
            backgroundManager = new LiveBackgroundManager();
        }
    }

    /** Returns whether this wrapper was restored from the floating window; true only once. */
    public boolean consumeRestoredFlag() {
        boolean flag = restored;
        restored = false;
        return flag;
    }

    /** Hands chat push callbacks to the activity when it listens for them. */
    public void registerChatListener() {
        if (chatPushSupport == null) {
            chatPushSupport = new ChatPushSupport(activity);
        }
        if (activity instanceof ChatPushSupport.ChatPushSupportListener) {
            chatPushSupport.setListener((ChatPushSupport.ChatPushSupportListener) activity);
        }
    }

    public SeiManager getSeiManager() {
        return seiManager;
    }

    public void setSeiManager(SeiManager seiManager) {
        this.seiManager = seiManager;
    }

    public LiveLoadingView getLiveLoadingView() {
        return liveLoadingView;
    }

    public void setLiveLoadingView(LiveLoadingView liveLoadingView) {
        this.liveLoadingView = liveLoadingView;
    }

    public LinkWatchWrapper getLinkWatchWrapper() {
        return linkWatchWrapper;
    }

    public TargetScreenSurface getTargetScreenSurface() {
        return targetScreenSurface;
    }

    public void setTargetScreenSurface(TargetScreenSurface targetScreenSurface) {
        this.targetScreenSurface = targetScreenSurface;
    }

    public LiveBackgroundManager getBackgroundManager() {
        return backgroundManager;
    }

    public LiveLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public WatchData getData() {
        return data;
    }

    public WatchHelper getWatchHelper() {
        return watchHelper;
    }

    public WatchController getWatchController() {
        return watchController;
    }

    public LiveController getLiveController() {
        return liveController;
    }

    public BackgroundRender getBackgroundRender() {
        return backgroundRender;
    }

    /** The profile cards of the current play view, or null before one is added. */
    public WatchProfileGroup getProfileGroup() {
        return playView == null ? null : playView.profileGroup;
    }

    /** The anchor's live widget, looked up by the room's uid. */
    private LiveWidget anchorWidget() {
        return VideoRenderEngine.INSTANCE.getLiveWidget(data.uid);
    }

    /** Whether the room is shown, and whose room it is. */
    public static class WatchData {
        private boolean active;
        private String uid;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /** Ties the play view to the room's layout and render target. */
    public class WatchHelper {
        public void setLayoutManager(LiveLayoutManager manager) {
            layoutManager = manager;
        }

        /** Whether liveId is the live this room is playing. */
        public boolean containsLive(String liveId) {
            return activity != null && !TextUtils.isEmpty(liveId) && TextUtils.equals(activity.getLiveId(), liveId);
        }

        public LiveWidget getRenderContext() {
            return anchorWidget();
        }

        /** Lays the current layout out again now that the play view is there. */
        public void onPlayViewAdded() {
            if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
                layoutManager.getCurrentLayout().updateLayout();
            }
        }
    }

    /** Answers the activity about the room as a whole. */
    public class WatchController {
        /** Nothing held here keeps the room open. */
        public boolean canExit(String reason) {
            return true;
        }

        public LiveWidget getLiveWidget() {
            return anchorWidget();
        }
    }

    /** Refreshes what the room shows. */
    public class LiveController {
        public void refresh() {
            if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
                layoutManager.getCurrentLayout().updateLayout();
            }
            if (linkWatchWrapper != null) {
                linkWatchWrapper.updateLayout();
            }
        }
    }

    /** A still image drawn over the whole screen surface behind the room, e.g. a cover. */
    public static class BackgroundRender {
        private BitmapWidget widget;

        public void show(Bitmap bitmap, TargetScreenSurface screen) {
            if (bitmap == null || screen == null) {
                return;
            }
            if (widget == null) {
                widget = new BitmapWidget(bitmap, true, true, false, false, WidgetZorder.main_video.ordinal());
            } else {
                widget.setBitmap(bitmap, true);
            }
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget, screen, screen.getBounds(), DisplayMode.CLIP);
        }

        public void clear() {
            if (widget != null) {
                VideoRenderEngine.INSTANCE.removeWidget(widget, true);
                widget = null;
            }
        }
    }
}
