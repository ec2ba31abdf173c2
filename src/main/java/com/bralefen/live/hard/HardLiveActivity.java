/*
 * Runs the anchor's portrait live from one activity. onCreate reads the prepare screen's extras,
 * opens the camera widget on VideoRenderEngine, puts LiveFragment into hard_live_container and
 * posts the start request; the reply's roomId lets the fragment enter the room. The fragment then
 * drives the live through the LiveControlListener methods here, which act on the camera widget,
 * its camera control and the engine. The shared flags are streaming and paused for the stream,
 * previewPaused for the countdown, loading while the start request or the fragment is busy, and
 * finished once the end has begun. finishLive, onForbidden and release each call endStream, which
 * sends the stop request only while the static isLiveActive is set and then clears it.
 */
package com.bralefen.live.hard;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.faceu.LiveFaceuManager;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.env.WidgetZorder;
import com.bralefen.finish.NewLiveFinishActivity;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.LiveControlListener;
import com.bralefen.live.LiveFragment;
import com.bralefen.user.UserUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.viewmodule.LiveCmd;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The anchor's live, portrait (the landscape lives are its subclasses). PrepareLiveFragment opens
 * it with what the anchor chose (title "CONTENTS", stream "SN"/"RTMP", "LOC", "TID", "labels",
 * "living_type" 0 video / 1 audio / 2 muted host, the background, "SECRET" who may watch). It opens the live on the
 * server, shows LiveFragment over the camera and hands it this activity as its control: the
 * camera, the microphone, the stream and the live's end. A ban ends the live and shows its notice.
 */
public class HardLiveActivity extends BaseFragmentActivity implements LiveControlListener {

    /** True from a live's start to its end: pushes and feed pop-ups hold back meanwhile. */
    public static boolean isLiveActive;

    /**
     * openLive posts the anchor's choices to START_URL. STOP_URL gets the room's liveid from
     * endStream, or from openLive when the id arrives after the screen has begun to close.
     */
    static final String START_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/start";
    static final String STOP_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/stop";

    /** Lays the live picture out in one of the live layouts. */
    public class LiveLayoutApplier {
        private final LiveLayoutManager layoutManager = new LiveLayoutManager();

        /**
         * Each activity has its own LiveLayoutManager; getLayoutType reads back what was last
         * switched to.
         */
        public void applyLayoutType(LiveLayoutManager.LayoutType type) {
            layoutManager.switchLayout(type);
        }

        public LiveLayoutManager.LayoutType getLayoutType() {
            return layoutManager.getLayoutType();
        }
    }

    /**
     * Protected, so the subclasses lay out their picture through the same manager.
     */
    protected final LiveLayoutApplier liveLayoutApplier = new LiveLayoutApplier();

    /**
     * Handed to the fragment as it is; onNetworkQuality changes its level and retryCount in place.
     */
    private final UploadInfo uploadInfo = new UploadInfo();
    private LiveFragment liveFragment;
    private LiveCameraEffectWidget cameraWidget;
    private RenderTextureView cameraView;
    private LiveViewModule liveViewModule;
    private String roomId;
    private String streamId;
    /**
     * From the intent, front by default; switchCamera keeps it in step, and isFrontCamera falls
     * back to it when there is no camera control.
     */
    private boolean frontCamera = true;
    private boolean micMuted;
    /**
     * Set by stopPreview when the countdown ends, cleared by endStream and by a final stream
     * error.
     */
    private boolean streaming;
    /**
     * Set by pauseLive while the cameras are stopped; streaming stays set meanwhile, so resumeLive
     * can start them again.
     */
    private boolean paused;
    private boolean previewPaused;
    /**
     * True while the start request is out or while the fragment says it is busy; isLiveReady and
     * isBusy read it.
     */
    private boolean loading;
    /**
     * Set once the end has begun; finishLive and requestRefresh do nothing afterwards.
     */
    private boolean finished;
    private int beautyLevel;
    /**
     * The mode handed to the engine: fixed from living_type before startPreview reads it, then
     * changed by onLiveCmd.
     */
    private int modeType = 2;
    /**
     * The gift whose effect was asked for last; download callbacks compare their model with it by
     * identity.
     */
    private GiftEffectModel currentGift;
    private EffectAnimCallback currentGiftCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_live);
        cameraView = findViewById(R.id.hard_live_camera);
        Intent intent = getIntent();
        streamId = intent.getStringExtra("SN");
        frontCamera = intent.getBooleanExtra("IS_FRONT_CAMERA", true);
        int livingType = intent.getIntExtra("living_type", 0);
        // 1 audio only, 2 audio and video (RenderItemInfo.modeType)
        modeType = livingType == 1 ? 1 : 2;
        // For example, living_type 2 gives modeType 2 and micMuted true: the camera picture goes
        // out with the microphone off. Type 0 gives 2 and false.
        micMuted = livingType == 2;

        liveViewModule = ViewModelProviders.of(this).get(LiveViewModule.class);
        // Observed with this activity's lifecycle, so commands arrive only while it is started.
        liveViewModule.getLiveCmdData().observe(this, this::onLiveCmd);

        // startPreview must come first: it creates cameraWidget, which the LiveFaceuManager below
        // is given.
        startPreview();

        // Only these prepare-screen extras reach the fragment, added to its own arguments with
        // putAll.
        Bundle args = new Bundle();
        args.putInt("living_type", livingType);
        args.putString("wallPaperUrl", intent.getStringExtra("wallPaperUrl"));
        args.putString("dynamicWallPaperUrl", intent.getStringExtra("dynamicWallPaperUrl"));
        args.putString("backgroundselect", intent.getStringExtra("backgroundselect"));
        args.putString("itemId", intent.getStringExtra("itemId"));
        liveFragment = LiveFragment.newInstance();
        liveFragment.getArguments().putAll(args);
        liveFragment.setControlListener(this);
        // the stickers and the gift effects on the anchor go to his camera, on the screen it shows on
        liveFragment.setFaceuManager(new LiveFaceuManager(cameraWidget, cameraView.getTargetSurface()));
        // who may watch, as the anchor chose it on the prepare screen (type 1 public)
        liveFragment.setSecretLiveBean(intent.getParcelableExtra("SECRET"));
        // Allowing state loss lets the fragment go in even if the state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.hard_live_container, liveFragment)
                .commitAllowingStateLoss();
        // Set before the room has an id; endStream counts a live only once both are there.
        isLiveActive = true;
        openLive(intent);
    }

    /** Opens the live on the server with what the prepare screen chose; the room gets its id. */
    private void openLive(Intent intent) {
        // isLiveReady stays false until either reply clears this.
        loading = true;
        JsonRequest request = new JsonRequest(1, START_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                loading = false;
                JSONObject data = json.optJSONObject("data");
                // roomId is null when the reply has no data or no liveid.
                roomId = data == null ? null : data.optString("liveid", null);
                if (TextUtils.isEmpty(roomId) || isFinishing()) {
                    // the screen went before the room's id came: the server's room closes too
                    if (!TextUtils.isEmpty(roomId)) {
                        JsonRequest stop = new JsonRequest(1, STOP_URL, null);
                        stop.addPostParameter("liveid", roomId);
                        HttpClient.addRequest(stop);
                        // Cleared so that a later endStream sends no second stop for this room and
                        // opens no end page.
                        roomId = null;
                    }
                    return;
                }
                if (liveFragment != null) {
                    liveFragment.enterLiveRoom(roomId, roomId, true, getIntent().getBooleanExtra("mode_hailiao", false));
                    // his camera's picture is on (mirrored from the front camera): gift effects may go on his face
                    if (modeType == 2) {
                        liveFragment.onMirrorModeChanged(frontCamera);
                    }
                    // a virtual-image live ("meta") shows the anchor's image drawer over the bottom bar
                    if (getIntent().getBooleanExtra("meta", false)) {
                        liveFragment.onBottomViewReady();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                loading = false;
                // The server's message is shown when there is one, else a generic failure text.
                ToastUtils.showToast(HardLiveActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.live_start_failed) : msg);
                // With roomId still null, endStream sends no stop and no end page opens; the
                // screen just closes.
                finishLive();
            }
        });
        request.addPostParameter("title", intent.getStringExtra("CONTENTS"));
        request.addPostParameter("sn", streamId);
        request.addPostParameter("location", intent.getStringExtra("LOC"));
        // A missing TID or living_type is posted as 0.
        request.addPostParameter("tid", intent.getIntExtra("TID", 0));
        request.addPostParameter("living_type", intent.getIntExtra("living_type", 0));
        request.addPostParameter("background_id", intent.getStringExtra("background_id"));
        SecretLiveBean secret = intent.getParcelableExtra("SECRET");
        // Only a secret live posts these fields; a public one sends none of them.
        if (secret != null && secret.isSecretLive()) {
            request.addPostParameter("privacy", secret.type);
            request.addPostParameter("level", secret.level);
            request.addPostParameter("password", secret.password);
            request.addPostParameter("ticket", secret.ticket);
            request.addPostParameter("preview", secret.preview);
        }
        String label = intent.getStringExtra("livelabel");
        if (!TextUtils.isEmpty(label)) {
            request.addPostParameter("livelabel", label);
        }
        ArrayList<String> labels = intent.getStringArrayListExtra("labels");
        if (labels != null && !labels.isEmpty()) {
            // Joined with commas: ["music", "chat"] is posted as "music,chat"; an empty list posts
            // nothing.
            request.addPostParameter("labels", TextUtils.join(",", labels));
        }
        HttpClient.addRequest(request);
    }

    private void onLiveCmd(LiveCmd cmd) {
        // A null command and any type other than 0 or 2 are ignored.
        if (cmd == null) {
            return;
        }
        // 0 back to the camera picture; 2 the virtual image stands in for it
        if (cmd.type == 0) {
            // modeType changes first, so later reads see the new mode; a start reply that comes
            // after a switch to 3 skips the mirror call.
            modeType = 2;
            VideoRenderEngine.INSTANCE.muteLocalVideo(false, modeType);
        } else if (cmd.type == 2) {
            modeType = 3;
            VideoRenderEngine.INSTANCE.muteLocalVideo(false, modeType);
        }
    }

    /** The countdown before the live has begun: the picture holds still. */
    public void pausePreview() {
        // stopPreview reads this flag to know that a countdown is holding the picture.
        previewPaused = true;
        VideoRenderEngine.INSTANCE.setContainersInBackground(true);
    }

    /** The countdown is over: the preview ends and the camera goes out live. */
    public void stopPreview() {
        // Right after pausePreview it goes on, because previewPaused is set; a second call once
        // streaming has begun returns here.
        if (!previewPaused && streaming) {
            return;
        }
        previewPaused = false;
        VideoRenderEngine.INSTANCE.setContainersInBackground(false);
        streaming = true;
    }

    @Override
    public void startPreview() {
        // One camera widget at a time: a second call does nothing until release has cleared it.
        if (cameraWidget != null) {
            return;
        }
        // Built from the fields onCreate sets, so streamId, frontCamera, modeType and micMuted
        // must be read before this runs.
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.LiveGL;
        info.uid = UserUtilsLite.getUid();
        info.sn = streamId;
        info.modeType = modeType;
        info.frontCamera = frontCamera;
        info.disableAudio = micMuted;
        cameraWidget = LiveWidgetFactory.INSTANCE.getCameraWidget(false, info, WidgetZorder.main_video.ordinal(), this);
        // Registered under the user's uid, which is what release removes the widget by.
        VideoRenderEngine.INSTANCE.putLiveWidget(info.uid, cameraWidget);
        VideoRenderEngine.INSTANCE.addWidget(cameraWidget);
        // the live's picture: the camera fills the screen under the live's controls
        Rect whole = new Rect(0, 0, cameraView.getWidth(), cameraView.getHeight());
        VideoRenderEngine.INSTANCE.addWidget(cameraWidget, cameraView.getTargetSurface(), whole, DisplayMode.FULL);
        // laid out before the screen is, hard_live_camera has no size yet: the camera fills it once it has one
        cameraView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                VideoRenderEngine.INSTANCE.changeWidgetLayout(cameraWidget, cameraView.getSurfaceRect(), cameraView.getTargetSurface()));
    }

    /**
     * Ends the live: the stream stops, the server closes the room and the screen goes; a live that
     * had its room opens its end page.
     */
    public void finishLive() {
        // A second call does nothing, so the stop request and the end page go out once.
        if (finished) {
            return;
        }
        finished = true;
        // The end page opens only when endStream reports a live with a room; its feed carries the
        // room id and the current user.
        if (endStream()) {
            ReplayFeed feed = new ReplayFeed();
            feed.relateid = roomId;
            feed.author = UserUtils.getCurrentUserBean();
            startActivity(new Intent(this, NewLiveFinishActivity.class).putExtra("info", feed));
        }
        // finish leads to onPause and release, whose endStream finds isLiveActive already cleared
        // and sends nothing more.
        finish();
    }

    @Override
    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    @Override
    public void onNetworkQuality(int quality) {
        // level keeps the latest reported quality.
        uploadInfo.level = quality;
        // a weak network (4 and worse) counts a retry of the upload
        if (quality >= 4) {
            uploadInfo.retryCount++;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // While set, isLiveReady is false even with a room.
        this.loading = loading;
    }

    @Override
    public void onForbidden(int forbidden, PushLiveForbiddenBean data) {
        // The ban skips the end page and shows LiveForbiddenActivity with the push data instead.
        endStream();
        Intent intent = new Intent(this, LiveForbiddenActivity.class);
        intent.putExtra("key_live_forbidden", data);
        startActivity(intent);
        // Set so a later finishLive cannot open the end page over the notice.
        finished = true;
        finish();
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // The engine gets the muted state, the reverse of enabled.
        micMuted = !enabled;
        VideoRenderEngine.INSTANCE.muteLocalAudio(micMuted);
    }

    @Override
    public void pauseLive() {
        // Only a live that is out and not already paused is paused; streaming stays set.
        if (streaming && !paused) {
            paused = true;
            VideoRenderEngine.INSTANCE.stopCameras();
        }
    }

    @Override
    public void resumeLive() {
        // Undoes only a pauseLive; does nothing otherwise.
        if (paused) {
            paused = false;
            VideoRenderEngine.INSTANCE.startCameras();
        }
    }

    /** The anchor closes the live (the room's close button). */
    @Override
    public void stopLive() {
        // Goes the same way as a failed start: one stop, then the end page if there was a room.
        finishLive();
    }

    /** Stops the stream and closes the room on the server; whether a live with a room was on. */
    private boolean endStream() {
        // For example, if the start reply never came, roomId is null, so there is no stop request
        // and the result is false.
        boolean wasLive = isLiveActive && !TextUtils.isEmpty(roomId);
        // The stream counts as ended in every case, also when no stop is sent.
        streaming = false;
        isLiveActive = false;
        if (wasLive) {
            JsonRequest request = new JsonRequest(1, STOP_URL, null);
            request.addPostParameter("liveid", roomId);
            HttpClient.addRequest(request);
        }
        return wasLive;
    }

    @Override
    public void release() {
        // Called again from onDestroy after onPause, it finds isLiveActive cleared and
        // cameraWidget null, so it does nothing.
        endStream();
        if (cameraWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidgetByUid(UserUtilsLite.getUid(), true);
            cameraWidget = null;
        }
    }

    @Override
    public String getStreamId() {
        return streamId;
    }

    @Override
    public boolean isStreaming() {
        // False while paused, though isRecording below stays true.
        return streaming && !paused;
    }

    @Override
    public boolean isMuted() {
        return micMuted;
    }

    @Override
    public boolean isRecording() {
        return streaming;
    }

    @Override
    public void onFenleiUpdate(int type, FenleiArr fenleiArr) {
        // gestures are looked for while a kind of gesture effect is chosen
        IBaseCameraControl camera = camera();
        if (camera != null) {
            camera.setGestureFind(fenleiArr != null);
        }
    }

    @Override
    public LiveCameraEffectWidget getEffectWidget() {
        return cameraWidget;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void sendMessage(String message) {
        LiveUtils.sendRoomMessage(message, roomId);
    }

    @Override
    public boolean isLiveReady() {
        // Ready only once the start request has returned a room and nothing is busy.
        return !loading && !TextUtils.isEmpty(roomId);
    }

    @Override
    public boolean isCameraOpen() {
        return camera() != null;
    }

    @Override
    public boolean isFrontCamera() {
        IBaseCameraControl camera = camera();
        // Before the widget has a camera control, the last known side is given.
        return camera == null ? frontCamera : camera.isFrontCamera();
    }

    @Override
    public boolean setZoom(int zoom) {
        IBaseCameraControl camera = camera();
        // Without a camera the zoom is refused and false comes back.
        return camera != null && camera.setZoom(zoom);
    }

    @Override
    public int getZoom() {
        IBaseCameraControl camera = camera();
        // Without a camera, 0 is given here and for the maximum zoom.
        return camera == null ? 0 : camera.getZoom();
    }

    @Override
    public int getMaxZoom() {
        IBaseCameraControl camera = camera();
        return camera == null ? 0 : camera.getMaxZoom();
    }

    @Override
    public void toggleFlash() {
        IBaseCameraControl camera = camera();
        // Without a camera or flash support, nothing changes; otherwise the flash flips.
        if (camera == null || !camera.isSupportFlash()) {
            return;
        }
        if (camera.isFlashOn()) {
            camera.turnOffFlash();
        } else {
            camera.turnOnFlash();
        }
    }

    @Override
    public boolean isSupportFlash() {
        IBaseCameraControl camera = camera();
        return camera != null && camera.isSupportFlash();
    }

    @Override
    public void switchCamera() {
        if (cameraWidget != null) {
            // After the switch, the camera's own side is read back into frontCamera, so the
            // fallback stays right.
            cameraWidget.switchCamera(() -> frontCamera = isFrontCamera());
        }
    }

    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
        if (cameraWidget != null) {
            // The widget takes a fraction: a level of 60 gives 0.6. The level is stored even
            // without a widget.
            cameraWidget.updateBeauty(level / 100f);
        }
    }

    @Override
    public int getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public boolean isZoomSupported() {
        IBaseCameraControl camera = camera();
        return camera != null && camera.isZoomSupported();
    }

    @Override
    public void setSwitchCameraListener(IBaseCameraControl.ISwitchCamemaListener listener) {
        if (cameraWidget != null) {
            cameraWidget.switchCamera(listener);
        }
    }

    @Override
    public QHLiveCloudHostInEngine getHostEngine() {
        return VideoRenderEngine.INSTANCE.getHostInEngine();
    }

    @Override
    public void updateStreamStatus(int code, String description, boolean done) {
        // a final error status ends the stream; the live screen shows its reason
        if (done && code != 0) {
            // Only streaming is cleared: the room stays open and isLiveActive stays set.
            streaming = false;
        }
    }

    @Override
    public void applyCloudControl(CloudControlBlockInfo controlBlockInfo) {
        // an open block of the operator takes the live off the air until it is closed
        if (controlBlockInfo != null && controlBlockInfo.isOpen()) {
            // Through the guards of pauseLive and resumeLive, a missing or closed block resumes
            // only a paused live.
            pauseLive();
        } else {
            resumeLive();
        }
    }

    @Override
    public void playGiftEffect(boolean isSelf, GiftEffectModel model, final EffectAnimCallback callback, boolean isNewLink) {
        // Without a model or a camera widget nothing plays, and the callback is not called.
        if (model == null || cameraWidget == null) {
            return;
        }
        // A newer gift replaces this, so an older gift's download that finishes later is dropped.
        currentGift = model;
        currentGiftCallback = callback;
        GiftVideoManager.getInstance().download(model, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onSuccess(GiftEffectModel effectModel, String downloadPath) {
                // Dropped when a newer gift took over or the widget is gone.
                if (effectModel != currentGift || cameraWidget == null) {
                    return;
                }
                cameraWidget.openEffect(downloadPath);
                if (callback != null) {
                    callback.onAnimStart();
                }
            }

            @Override
            public void onFailure(GiftEffectModel effectModel) {
                // A failed download stops only the current gift's callback and clears the gift.
                if (effectModel == currentGift && callback != null) {
                    currentGift = null;
                    callback.onAnimStop();
                }
            }
        });
    }

    @Override
    public void stopCurrentGift() {
        // With no gift playing there is nothing to stop.
        if (currentGift == null) {
            return;
        }
        currentGift = null;
        if (cameraWidget != null) {
            // A null path takes the effect off the camera.
            cameraWidget.openEffect(null);
        }
        if (currentGiftCallback != null) {
            currentGiftCallback.onAnimStop();
            // Cleared so onAnimStop is called once for this gift.
            currentGiftCallback = null;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isBusy() {
        return loading;
    }

    @Override
    public int getScreenOrientation() {
        // The configuration's orientation, which is portrait for this activity.
        return getResources().getConfiguration().orientation;
    }

    @Override
    public boolean isHostOnline() {
        // Both this and isHostOffline below are false while the live is paused.
        return streaming && !paused;
    }

    @Override
    public boolean isHostOffline() {
        return !streaming || finished;
    }

    @Override
    public AuchorBean getAuthorBean() {
        return UserUtils.getCurrentUserBean();
    }

    @Override
    public void showBuffEffect(boolean show, GiftEffectModel model, EffectAnimCallback callback, boolean hide) {
        if (show && !hide) {
            // A buff plays as the anchor's own gift effect.
            playGiftEffect(true, model, callback, false);
        } else {
            // Any current gift is stopped, not only a buff.
            stopCurrentGift();
        }
    }

    @Override
    public void requestRefresh(Runnable onDone) {
        // Runs the callback at once, on the caller's thread, unless the live has ended.
        if (onDone != null && !finished) {
            onDone.run();
        }
    }

    private IBaseCameraControl camera() {
        // Null before the widget exists and after release.
        return cameraWidget == null ? null : cameraWidget.getCameraControl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, the stream and the camera are released here, before the next screen
        // shows, rather than waiting for onDestroy.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
