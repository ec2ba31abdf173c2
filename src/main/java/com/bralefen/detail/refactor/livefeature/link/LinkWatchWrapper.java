/*
 * Manages the single video widget used to watch a link session and places it on the render
 * engine's screen surface. The host supplies uid, sn, usign, channel and decoding preferences
 * through LinkWatchWrapperListener. buildRenderInfo turns these into a RenderItemInfo,
 * startLinkPlay or playWithInfo create or update linkWidget, and layoutLinkViews picks the layout.
 * A MultiSyncPull listener registered in the constructor can switch on forced H264 playback, which
 * affects only render infos built afterward. Until setScreenSurface is called, the widget is
 * prepared but never attached.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.detail.WatchConfig;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.env.WidgetZorder;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.LiveLayoutManager.LayoutType;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveWidget;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.CombineSnBean;
import com.prinono.zego.bean.LinkCompatBean;

import java.util.HashMap;

public class LinkWatchWrapper {
    /**
     * Read once at class load. Decides whether hardware decoding is considered at all in
     * buildRenderInfo.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private TargetScreenSurface screenSurface;

    private LiveLayoutManager layoutManager;

    /**
     * Turned on by the sync listener or by setForcePlayH264. It is copied into every
     * RenderItemInfo built while it is true.
     */
    private boolean forcePlayH264 = false;

    public boolean paused = false;

    public boolean enabled;

    LinkWatchWrapperListener listener;

    /**
     * The one widget this wrapper plays into. It is created on first play and then reused.
     * refreshLinkViews and stopLinkWidget clear it, so the next play creates a new one.
     */
    private LiveWidget linkWidget;

    public LinkWatchWrapper(LinkWatchWrapperListener listener) {
        this.listener = listener;
        // syncListener is a field initializer and is already built when this runs. The
        // registration lasts until release(true).
        registerSyncListener();
    }

    private String getLinkUid() {
        if (listener != null) {
            return listener.getUid();
        }
        return null;
    }

    /**
     * Rebuilds the render info from sn, usign and uid, then adds the configured max analyze
     * duration. The result is pushed into the given widget.
     */
    private void playVideoAt(LiveWidget widget, String channel, String sn, String usign, String uid) {
        LivingLog.debug("LinkWatchWrapper", "playVideoInPos " + widget + " sn=" + sn + " uid=" + uid);
        RenderItemInfo renderItemInfo = buildRenderInfo(sn, usign, uid, false, false);
        renderItemInfo.max_analyze_duration = WatchConfig.INSTANCE.getMaxAnalyzeDuration();
        widget.updateRenderItemInfo(renderItemInfo);
    }

    /**
     * Audio is disabled when either LiveWidgetFactory mute flag is set. Hard decoding requires
     * Lollipop or later. It is then on if the host allows it or, failing that, if the cached
     * player preference says so. Below Lollipop it is always off.
     */
    public RenderItemInfo buildRenderInfo(String sn, String usign, String uid, boolean isPreview, boolean isSmallVideo) {
        RenderItemInfo renderItemInfo = new RenderItemInfo();
        renderItemInfo.renderType = RenderItemInfo.RenderType.Player360;
        if (forcePlayH264) {
            renderItemInfo.isForcePlayH264 = true;
        }
        if (listener != null) {
            renderItemInfo.channel = listener.getChannel();
        }
        renderItemInfo.usign = usign;
        renderItemInfo.sn = sn;
        renderItemInfo.uid = uid;
        // roomID is derived from the host's uid through getRoomId, not from the uid argument.
        renderItemInfo.roomID = getRoomId();

        LiveWidgetFactory factory = LiveWidgetFactory.INSTANCE;
        renderItemInfo.disableAudio = factory.getAudioMuted() || factory.getDefaultAudioMuted();
        renderItemInfo.mediapipeModelPath = DynamicLoaderMgr.getInstance().getMediapipeModelPath();
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            renderItemInfo.isHardDecoding = listener != null && listener.isHardDecodeAllowed();
            if (!renderItemInfo.isHardDecoding) {
                renderItemInfo.isHardDecoding = PreferenceManagerLite.isPlayerHardDecodeCached();
            }
        } else {
            renderItemInfo.isHardDecoding = false;
        }
        return renderItemInfo;
    }

    public void onLinkStop() {
    }

    public void onLinkStart() {
    }

    /**
     * Without unsetEngineHost the sync listener stays registered. It then does nothing, because
     * its first check returns while listener is null.
     */
    public void release(boolean unsetEngineHost) {
        if (unsetEngineHost) {
            VideoRenderEngine.INSTANCE.setHostInEngine(null);
        }
        if (unsetEngineHost) {
            MultiSyncPull.Companion.getInstance().removeListener(syncListener);
        }
        listener = null;
    }

    public void refreshLinkViews(boolean isSetDefault) {
        // Cleared before the surface check, so the reference is dropped even when nothing is
        // removed from the screen.
        linkWidget = null;
        TargetScreenSurface screenSurface = getScreenSurface();
        if (screenSurface == null) {
            return;
        }
        // Removes every widget the engine holds, not only linkWidget. It iterates over a copy so
        // that removals do not alter the map being walked.
        for (LiveWidget widget : new HashMap<>(VideoRenderEngine.INSTANCE.copyWidgetMap()).values()) {
            if (widget != null) {
                VideoRenderEngine.INSTANCE.removeWidgetFromScreen(screenSurface, widget, isSetDefault);
            }
        }
    }

    /**
     * Does nothing without a listener. The first call creates the widget from fresh render info
     * and registers it with the current layout. playVideoAt then gives it render info again; later
     * calls only do that update. Without a surface the widget is prepared but not shown, and the
     * layout update is skipped too.
     */
    public void startLinkPlay(String uid) {
        if (listener == null) {
            return;
        }
        if (linkWidget == null) {
            RenderItemInfo renderItemInfo = buildRenderInfo(listener.getSn(), listener.getUsign(), uid, false, false);
            renderItemInfo.max_analyze_duration = WatchConfig.INSTANCE.getMaxAnalyzeDuration();
            linkWidget = LiveWidgetFactory.INSTANCE.getLiveWidget(renderItemInfo, WidgetZorder.main_video.ordinal());
            linkWidget.setListener(listener.getWidgetListener());
            if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
                layoutManager.getCurrentLayout().getLayoutDatas().addWidget(linkWidget);
            }
            playVideoAt(linkWidget, listener.getChannel(), listener.getSn(), listener.getUsign(), uid);
        } else {
            playVideoAt(linkWidget, listener.getChannel(), listener.getSn(), listener.getUsign(), uid);
        }

        if (screenSurface == null) {
            return;
        }
        // Attaches the widget over the full surface bounds in CLIP mode.
        VideoRenderEngine.INSTANCE.addWidgetWithLayout(linkWidget, screenSurface, screenSurface.getBounds(), DisplayMode.CLIP);
        if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
            layoutManager.getCurrentLayout().updateLayout();
        }
    }

    public boolean isLinkAllowed(String id) {
        return true;
    }

    public LiveWidget getLinkWidget() {
        return linkWidget;
    }

    /**
     * Example: uid "4294967301" parses to that long, and the int cast keeps the low 32 bits,
     * giving 5, so roomId is 5. uid "-7" gives 7. A null listener yields a null uid, and parseLong
     * is passed 0 as its fallback.
     */
    public int getRoomId() {
        String currentLinkUid = getLinkUid();
        long parsed = NumberUtils.parseLong(currentLinkUid, 0);
        int roomId = (int) parsed;
        roomId = Math.abs(roomId);
        return roomId;
    }

    public TargetScreenSurface getScreenSurface() {
        return screenSurface;
    }

    /**
     * Ignores sync data in three cases: while there is no host, while the host is in link mode
     * unless the float window is showing, and while the link is busy or compat-blocked.
     */
    private MultiSyncListener syncListener = new MultiSyncListener() {
        @Override
        public void onSyncData(MultiSyncData data) {
            if (listener == null) {
                return;
            }
            if (listener.isInLinkMode() && !WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                return;
            }
            if (listener.isLinkBusy()
                    || listener.isCompatBlocked()) {
                return;
            }
            //判断版本
            SyncValue syncValue = data.getValue("compat");
            // Forced H264 is turned on only by a "compat" value whose combineSn carries a
            // non-empty android version that passes Utils.checkVersion against "8.7.9.1070".
            // Nothing here turns it off again.
            if (syncValue != null) {
                LinkCompatBean compatBean = syncValue.getBeanAs(LinkCompatBean.class);
                if (compatBean != null && compatBean.data != null && compatBean.data.combineSn != null) {
                    CombineSnBean bean = compatBean.data.combineSn;
                    if (!TextUtils.isEmpty(bean.android) && Utils.checkVersion(compatBean.data.combineSn.android, "8.7.9.1070")) {
                        //连麦 h 264 直播流
                        if (!forcePlayH264) {
                            forcePlayH264 = true;
                        }
                    }
                }
            }
        }
    };

    public void registerSyncListener() {
        //监听多人连麦
        MultiSyncPull.Companion.getInstance().addListener(syncListener);
    }

    /**
     * Unlike startLinkPlay, the caller supplies the render info and the layout is not refreshed
     * afterward. An existing widget just receives the new info.
     */
    public void playWithInfo(RenderItemInfo renderItemInfo) {
        if (linkWidget == null) {
            linkWidget = LiveWidgetFactory.INSTANCE.getLiveWidget(renderItemInfo, WidgetZorder.main_video.ordinal());
            linkWidget.setListener(listener.getWidgetListener());
            if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
                layoutManager.getCurrentLayout().getLayoutDatas().addWidget(linkWidget);
            }
        } else {
            linkWidget.updateRenderItemInfo(renderItemInfo);
        }
        if (screenSurface == null) {
            return;
        }
        VideoRenderEngine.INSTANCE.addWidgetWithLayout(linkWidget, screenSurface, screenSurface.getBounds(), DisplayMode.CLIP);
    }

    public void updateLayout() {
        layoutLinkViews(false, false);
    }

    /**
     * Portal proom and portal dynamic layouts are left untouched. Otherwise, landscape or split
     * screen selects LAND_SPLIT_EQUAL. Every other case, including a null listener, selects
     * PORTAL_DIFFERENT_SIZE.
     */
    public void layoutLinkViews(boolean needInvalidate, boolean immediate) {
        if (layoutManager == null) {
            return;
        }
        LayoutType currentLayoutType = layoutManager.getLayoutType();
        if (currentLayoutType == LayoutType.PORTAL_PROOM_MODE || currentLayoutType == LayoutType.PORTAL_DYNAMIC_MODE) {
            return;
        }
        if (listener != null && listener.isLandscape()) {
            layoutManager.switchLayout(LayoutType.LAND_SPLIT_EQUAL, needInvalidate, immediate);
        } else if (listener != null && listener.isSplitScreen()) {
            layoutManager.switchLayout(LayoutType.LAND_SPLIT_EQUAL, needInvalidate, immediate);
        } else {
            layoutManager.switchLayout(LayoutType.PORTAL_DIFFERENT_SIZE, needInvalidate, immediate);
        }
    }

    /**
     * Does nothing unless needRefreshStreamList is true. It then removes widgets by the host uid
     * and leaves the linkWidget reference as it was.
     */
    public void removeLinkViews(boolean needRefreshStreamList) {
        LivingLog.debug("LinkWatchWrapper", "removeAllLinkViews BEGIN");
        if (needRefreshStreamList) {
            VideoRenderEngine.INSTANCE.removeWidgetByUid(getLinkUid(), true);
        }
    }

    /**
     * Nulling the reference after removal makes the next startLinkPlay or playWithInfo build a new
     * widget.
     */
    public void stopLinkWidget() {
        if (linkWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(linkWidget, true);
            linkWidget = null;
        }
    }

    /** The watch screen this link reports to (a wrapper taken over from the float window keeps the old one's). */
    public void setWrapperListener(LinkWatchWrapperListener listener) {
        this.listener = listener;
    }

    public void setForcePlayH264(boolean forcePlayH264) {
        this.forcePlayH264 = forcePlayH264;
    }

    public void setLayoutManager(LiveLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setScreenSurface(TargetScreenSurface screenSurface) {
        this.screenSurface = screenSurface;
    }
}
