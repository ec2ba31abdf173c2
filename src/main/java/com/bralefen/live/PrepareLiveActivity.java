package com.bralefen.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.WidgetZorder;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.kailintv.xiaotuailiao.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The screen before a live: the camera preview under PrepareLiveFragment, where the anchor picks
 * the cover, title, channel and mode and starts. A user whose real name is not verified is sent
 * to the verification first (it comes back here with "intent_skip_verify"). Extras: "JUMP_TYPE"
 * (JUMP_LIVE, JUMP_LIVE_PK), {@link #EXTRA_PREPARE_BEAN} (a title, topic and label to start
 * with), "mode_hailiao".
 */
@Route(path = "/activity/preparelive")
public class PrepareLiveActivity extends BaseFragmentActivity implements OnPrepareLiveCallback {

    public static final String EXTRA_PREPARE_BEAN = "prepare_living_bean";

    /** Set while the anchor is away picking a photo, so leaving for it keeps the camera. */
    public final AtomicBoolean isChoosingPhoto = new AtomicBoolean(false);

    private PrepareLiveFragment fragment;
    private RenderTextureView previewView;
    private LiveCameraEffectWidget cameraWidget;
    private boolean liveStarted;

    /** verify: a user whose real name is not verified goes to the verification first. */
    public static void launch(Context context, String jumpType, PrepareLivingBean livingBean, boolean verify) {
        Intent intent = new Intent(context, PrepareLiveActivity.class);
        intent.putExtra("JUMP_TYPE", jumpType);
        if (livingBean != null) {
            intent.putExtra(EXTRA_PREPARE_BEAN, livingBean);
        }
        intent.putExtra("intent_skip_verify", !verify);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("intent_skip_verify", false) && !UserUtilsLite.isRealNameVerified()) {
            Intent verify = new Intent(this, UnApplyRealNameActivity.class);
            verify.putExtras(intent);
            verify.removeExtra("intent_skip_verify");
            verify.putExtra("PrepareLiveActivity", true);
            verify.putExtra("JUMP_TYPE", intent.getStringExtra("JUMP_TYPE"));
            startActivity(verify);
            finish();
            return;
        }
        setContentView(R.layout.activity_prepare_live);
        previewView = findViewById(R.id.prepare_live_preview);
        fragment = new PrepareLiveFragment();
        Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        fragment.setArguments(args);
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.prepare_live_container, fragment)
                .commitAllowingStateLoss();
        onPrepareStart();
    }

    /** The effect resources the preview needed have been downloaded: the camera can show them now. */
    public void onResourcesLoaded() {
        if (cameraWidget == null) {
            onPrepareStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the photo picker: the camera was kept
        isChoosingPhoto.set(false);
    }

    /** The pickers the prepare screen opens (cover, topics, channel) answer here: handed to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLiveStart() {
        // the live screen takes the camera over (LiveWidgetFactory hands it the same widget)
        liveStarted = true;
    }

    @Override
    public void onPrepareStart() {
        if (cameraWidget != null) {
            return;
        }
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.LiveGL;
        info.uid = UserUtilsLite.getUid();
        cameraWidget = LiveWidgetFactory.INSTANCE.getCameraWidget(false, info, WidgetZorder.main_video.ordinal(), this);
        VideoRenderEngine.INSTANCE.putLiveWidget(info.uid, cameraWidget);
        // the camera fills the preview
        Rect whole = new Rect(0, 0, previewView.getWidth(), previewView.getHeight());
        VideoRenderEngine.INSTANCE.addWidget(cameraWidget, previewView.getTargetSurface(), whole, DisplayMode.FULL);
    }

    @Override
    public void onPrepareError() {
        ToastUtils.showToast(this, getString(R.string.live_start_failed));
    }

    @Override
    public void onPrepareStop() {
        finish();
    }

    @Override
    public void onLiveStop() {
        liveStarted = false;
    }

    @Override
    public void onMuteChanged(boolean mute) {
        VideoRenderEngine.INSTANCE.muteLocalAudio(mute);
    }

    @Override
    public void onCameraSwitch() {
        if (cameraWidget != null) {
            cameraWidget.switchCamera(null);
        }
    }

    @Override
    public TargetScreenSurface getTargetSurface() {
        return previewView == null ? null : previewView.getTargetSurface();
    }

    @Override
    public void onBeautyChanged() {
        // the beauty protection follows the beauty the anchor set
        if (cameraWidget != null) {
            cameraWidget.updateBlurCallback();
        }
    }

    @Override
    public LiveCameraEffectWidget getEffectWidget() {
        return cameraWidget;
    }

    @Override
    protected void onDestroy() {
        // the camera goes with this screen unless the live has taken it over
        if (cameraWidget != null && !liveStarted) {
            VideoRenderEngine.INSTANCE.removeWidgetByUid(UserUtilsLite.getUid(), true);
        }
        cameraWidget = null;
        super.onDestroy();
    }
}
