/*
 * Plays the video and audio of other link participants and passes player events to a
 * LinkPlayListener. Callers set the room info and the target surface first. Each playVideo call
 * then builds a RenderItemInfo, gets a LiveWidget from LiveWidgetFactory and adds it to the
 * surface through VideoRenderEngine. The widget reports back to this object as its
 * LiveWidgetListener, and this object forwards only render-type and SEI callbacks to the listener.
 * After clearListener those callbacks are dropped, and new widgets fall back to the Player360
 * render type.
 */
package com.bralefen.proom.link;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.WidgetZorder;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.video_render.widget.LiveWidgetListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LinkPlayManager implements LiveWidgetListener {
    /**
     * Target for every widget that playVideo adds and shows or hides; it is set only through
     * setSurface.
     */
    private TargetScreenSurface surface;
    /**
     * Supplies the channel and room id copied into each render item; while it is null, playVideo
     * returns before doing anything.
     */
    private LinkRoomInfo roomInfo;

    private LinkPlayListener listener;

    public LinkPlayManager(LinkPlayListener l) {
        listener = l;
    }

    @Override
    public void onBufferingStart(@Nullable String sn, @Nullable String st) {
    }

    @Override
    public void onBufferingProgress(@Nullable String sn, @Nullable String st,int i) {
    }

    @Override
    public void onBufferingStop(@Nullable String sn, @Nullable String st) {
    }

    @Override
    public void onTargetFrame(@Nullable byte[] bytes, int i, int i2) {

    }

    @Override
    public void onSizeChanged(int i, int i2) {

    }

    @Override
    public void onRenderTypeReady(@Nullable String sn, @Nullable String st, @NotNull RenderItemInfo.RenderType renderType) {
        // Passes the widget's sn and st through unchanged as the listener's sn and usign.
        if (listener != null) {
            listener.onPlayTypeChanged(sn, st, renderType);
        }
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onInfo(int i, long l) {
        // Logs for every info code except 2001; code 2001 writes nothing.
        if (i != 2001) {
            LogManagerLite.getInstance().logMessage("proom-new", "QHVCPlayer.INFO_LIVE_PLAY_START..");
        }
    }

    @Override
    public void onError(int i, long l) {
    }

    @Override
    public void onSeiMeta(String sn, int subType, long pos, byte[] data) {
        if (listener != null) {
            listener.onSeiMeta(sn, subType, pos, data);
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Here position is only logged. The steps below return quietly when there is no room info or
     * when uid is the current user.
     */
    public void playVideo(int position, String sn, String usign, String uid, Rect videoRect, boolean audioOnly, boolean isZegoAudioKtv) {
        if (roomInfo == null) {
            return;
        }
        // The current user's own stream is never added as a remote widget.
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            return;
        }
        RenderItemInfo renderItemInfo = new RenderItemInfo();
        // Uses PlayerLink when a listener is present and reports either link mode or
        // link-playable. For example, after clearListener this is always Player360.
        renderItemInfo.renderType = listener != null && (listener.isPlayerLinkMode() || listener.isLinkPlayable()) ?
                RenderItemInfo.RenderType.PlayerLink : RenderItemInfo.RenderType.Player360;

        // The preference defaults to 1, so an unset value turns frame skipping on; any other value
        // leaves isSkipFrame at its default.
        int skipframe = PreferenceManagerLite.getInt("proom_skip_frame", 1);
        if (skipframe == 1) {
            renderItemInfo.isSkipFrame = true;
        }
        LogManagerLite.getInstance().logMessage("proom-new", "playVideo, pos=" + position + ", uid=" + uid + ", sn=" + sn + ", hideVideo=" + audioOnly
                + ",renderType = " + renderItemInfo.renderType +

                ",isSkipFrame = " + renderItemInfo.isSkipFrame +
                ", rect=" + videoRect);
        renderItemInfo.channel = roomInfo.channel;

        renderItemInfo.sn = sn;
        renderItemInfo.usign = usign;
        renderItemInfo.roomID = roomInfo.roomId;

        renderItemInfo.uid = uid;

        // From Lollipop on, a flag that is not already set is taken from the cached hard-decode
        // preference; below Lollipop, hardware decoding is forced off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!renderItemInfo.isHardDecoding) {
                renderItemInfo.isHardDecoding = PreferenceManagerLite.isPlayerHardDecodeCached();
            }
        } else {
            renderItemInfo.isHardDecoding = false;
        }
        renderItemInfo.isZegoAudioKtv = isZegoAudioKtv;

        // 1 marks an audio-only stream and 2 a video stream.
        renderItemInfo.modeType = audioOnly ? 1 : 2;

        // Audio is disabled if either the current or the default mute flag of the factory is set.
        renderItemInfo.disableAudio = LiveWidgetFactory.INSTANCE.getAudioMuted() || LiveWidgetFactory.INSTANCE.getDefaultAudioMuted();

        LiveWidget widget = LiveWidgetFactory.INSTANCE.getLiveWidget(renderItemInfo, WidgetZorder.normal_video.ordinal());
        // Registers this object so the widget's onRenderTypeReady and onSeiMeta calls reach the
        // listener.
        widget.setListener(this);
        DisplayMode displayMode = DisplayMode.CLIP;
        // The widget is placed at videoRect in CLIP mode before its visibility is set below.
        VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget, surface, videoRect, displayMode);
        // Audio-only widgets are still added to the surface but stay hidden on it.
        if (audioOnly) {
            widget.setVisibleOnScreen(surface, false, false);
        } else {
            widget.setVisibleOnScreen(surface, true, false);
        }
    }

    public void removeVideoByUid(String uid) {
        VideoRenderEngine.INSTANCE.removeWidgetByUid(uid, true);
        LogManagerLite.getInstance().logMessage("proom-new", "removeVideoByUid =" + uid);
    }

    public void setVolumeListener(boolean useVolumeIndication, IVideoAudioVolumeListener listener) {
        VideoRenderEngine.INSTANCE.enableAudioVolumeIndication2(useVolumeIndication, listener);
    }


    public void setRoomInfo(LinkRoomInfo linkRoomInfo) {
        roomInfo = linkRoomInfo;
    }

    public void setSurface(TargetScreenSurface surface) {
        this.surface = surface;
    }

    public interface LinkPlayListener {

        void onPlayTypeChanged(String sn, String usign, RenderItemInfo.RenderType type);

        void onSeiMeta(String sn, int subType, long pos, byte[] data);

        boolean isPlayerLinkMode();

        boolean isLinkPlayable();
    }

    /**
     * The outer class reads the private channel and roomId fields directly; they have no getters.
     */
    public static class LinkRoomInfo {
        private String channel;
        private int roomId;

        public LinkRoomInfo(String channel, int roomId) {
            this.channel = channel;
            this.roomId = roomId;
        }

    }
}
