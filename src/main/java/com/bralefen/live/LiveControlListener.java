package com.bralefen.live;

import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

/**
 * Operations the live room calls for streaming, camera, beauty, cloud control and gift effects.
 */
public interface LiveControlListener {
    /**
     * Upload counters. All start at 0 and are public, mutable fields: the network quality level the
     * push reports (4 and worse is weak) and the upload speed in KB/s.
     */
    public class UploadInfo {
        public long uploadedBytes = 0;
        public int retryCount = 0;
        public int level = 0;
        public long speed = 0;
    }

    UploadInfo getUploadInfo();
    void onNetworkQuality(int quality);
    void startPreview();
    void setLoading(boolean loading);
    void onForbidden(int forbidden, PushLiveForbiddenBean data);
    void setMicEnabled(boolean enabled);

    void pauseLive();
    void resumeLive();
    void stopLive();
    void release();
    String getStreamId();
    boolean isStreaming();
    boolean isMuted();
    boolean isRecording();
    void onFenleiUpdate(int type, FenleiArr fenleiArr);
    LiveCameraEffectWidget getEffectWidget();

    String getRoomId();
    void sendMessage(String message);

    // Camera
    boolean isLiveReady();
    boolean isCameraOpen();
    boolean isFrontCamera();
    boolean setZoom(int zoom);
    int getZoom();
    int getMaxZoom();

    public void toggleFlash();
    public boolean isSupportFlash();
    
    // Change camera
    public void switchCamera();

    // Camera effect
    public void setBeautyLevel(int level);
    public int getBeautyLevel();

    public boolean isZoomSupported();
    void setSwitchCameraListener(IBaseCameraControl.ISwitchCamemaListener listener);

    // Stream
    public QHLiveCloudHostInEngine getHostEngine();
    /**
     * done marks whether the reported status is final for this update.
     */
    public void updateStreamStatus(int code, String description, boolean done);

    // Cloud control
    public void applyCloudControl(CloudControlBlockInfo controlBlockInfo);

    // Gift
    public void playGiftEffect(boolean isSelf, GiftEffectModel model, EffectAnimCallback callback, boolean isNewLink);
    public void stopCurrentGift();

    // Room state asked by the live screen
    boolean isPaused();
    /** Whether the host is busy (starting or switching) and refuses new tools for now. */
    boolean isBusy();
    /** The screen's orientation as Configuration gives it: 1 portrait, 2 landscape. */
    int getScreenOrientation();
    boolean isHostOnline();
    boolean isHostOffline();
    /** The anchor of this live: the signed-in user. */
    AuchorBean getAuthorBean();
    /** Plays (show) or stops a buff effect over the picture. */
    void showBuffEffect(boolean show, GiftEffectModel model, EffectAnimCallback callback, boolean hide);
    /** Asks the host to refresh its state; onDone runs once it has. */
    void requestRefresh(Runnable onDone);

    /** Whether a picture may be added now: not while a mic link runs. */
    default boolean supportsLink() {
        return true;
    }

    default boolean isStickerEnabled() {
        return true;
    }

    default boolean isChatEnabled() {
        return true;
    }

    /** Called before the live screen captures a shot to share. */
    default void prepareScreenShot() {
    }

    /** The control button of the live screen was tapped. */
    default void handleAction() {
    }

    /** The mode (preview) dialog was closed without a choice. */
    default void onModeDialogDismissed() {
    }

    /** A plug-in page reported the result of a message it sent. */
    default void onH5Notify(int code, String message, boolean done) {
    }
}
