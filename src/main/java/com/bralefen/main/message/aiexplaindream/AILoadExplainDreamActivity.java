/*
 * Loading screen shown before the dream-explanation chat. On create it reads the pending config
 * record from preferences, shows the background image and looping video from that config's
 * extracted folder, and requests dream data from the server. A successful response replaces the
 * tips in AIExplainDreamTipsModel and starts a five-second animation of the progress bar from 0 to
 * 100; when the value reaches the bar's maximum, the chat activity opens and this one finishes. A
 * failed request shows an error text instead and leaves the screen open until the user closes it.
 */
package com.bralefen.main.message.aiexplaindream;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.cloudcontrol.bean.AIExplainDreamConfigInfo;
import com.bralefen.main.requests.RequestUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.play.BralefenPlayView;
import com.kailintv.xiaotuailiao.R;

import java.io.File;

/**
 * Registers this activity under a routing path so it can be opened by path rather than by class.
 */
@Route(path = "/message/AILoadExplainDreamActivity")
public class AILoadExplainDreamActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView backgroundImage;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView knowledgeText;
    private BralefenPlayView playView;
    private ImageView placeholderImage;

    /**
     * Runs from 0 to 100 over 5000 ms; only a successful response starts it, and its last frame
     * triggers navigation in onProgressUpdate.
     */
    ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 100).setDuration(5000);

    private AIExplainDreamConfigInfo configInfo;

    private void initView() {
        closeButton = findViewById(R.id.bn6);
        backgroundImage = findViewById(R.id.blm);
        progressBar = findViewById(R.id.co1);
        progressText = findViewById(R.id.ecp);
        playView = findViewById(R.id.b5m);
        placeholderImage = findViewById(R.id.bgg);
        knowledgeText = findViewById(R.id.ebg);
        closeButton.setOnClickListener(this);

        // The string resource is a format that takes an integer; the percent sign is appended
        // outside it.
        String formatString = getString(R.string.a1x);

        progressText.setText(String.format(formatString, 0) + "%");

        playView.setLooping(true);
        progressAnimator.addUpdateListener(animation -> onProgressUpdate(animation));
        progressAnimator.setTarget(progressBar);

        // Config record saved earlier as JSON; a missing or unparsable value leaves configInfo
        // null, and showBackgroundAndVideo then does nothing.
        configInfo = JSONUtils.fromJson(AIExplainDreamConfigInfo.class, PreferenceManagerLite.getChatGptResConfigNeedProcess());
        showBackgroundAndVideo();
        requestDreamData();
    }

    private void onProgressUpdate(ValueAnimator animation) {
        // Example: an animated value of 42.7 sets progress 42 and shows the formatted text for 42
        // followed by "%".
        float value = (float) animation.getAnimatedValue();
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress((int) value);
        progressText.setText(getString(R.string.a1x, (int) value) + "%");
        // Compared exactly as a float: the animator's last frame delivers its end value of 100, so
        // when the bar's maximum is 100 this opens the chat once, at the end.
        if (value == progressBar.getMax()) {
            openChatActivity();
        }
    }

    /**
     * 加载背景和视频
     */
    private void showBackgroundAndVideo() {
        // Without a config name nothing is loaded, and the layout's default views stay.
        if (configInfo == null || TextUtils.isEmpty(configInfo.name)) {
            return;
        }
        String bgPath = AIExplainDreamConfigManager.getInstance().getFilePath(configInfo, "bg.png");
        if (!TextUtils.isEmpty(bgPath)) {
            GlideImageLoader.Companion.getInstance().loadDefault(bgPath, backgroundImage);
        }
        String videoPath = AIExplainDreamConfigManager.getInstance().getFilePath(configInfo, "anim.mp4");
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File videoFile = new File(videoPath);
        // The placeholder stays visible unless the video file is actually on disk; the background
        // image is attempted regardless.
        if (!videoFile.exists()) {
            return;
        }
        playView.play(videoFile.getAbsolutePath());
        placeholderImage.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到聊天页面
     */
    private void openChatActivity() {
        Intent intent = new Intent(AILoadExplainDreamActivity.this, AIExplainDreamChatActivity.class);
        startActivity(intent);
        // Finishing keeps this loading screen out of the back stack once the chat opens.
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn6:
                finish();
                break;
            default:
                break;
        }
    }


    public void onClickTopLeftListener(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Guarded because registration happens in both onCreate and onResume, so the same
        // subscriber is never registered twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.ao);
        initView();
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before cancel so that no further progress update can open the chat
        // after the activity is destroyed.
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onResume", true);
        super.onResume();
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onResume", false);
    }

    public void requestDreamData() {
        ModelAdapterRequest<AIDreamBean> aiRequest = RequestUtils.getAIDreamRequest();
        aiRequest.setListener(new ModelRequestListener<AIDreamBean>() {
            @Override
            public void onAsyncResponse(AIDreamBean response) {

            }

            @Override
            public void onResponse(AIDreamBean response) {
                if (response == null) {
                    return;
                }
                // Tips from the response are stored before the animation starts, so they are in
                // place by the time the chat screen opens.
                AIExplainDreamTipsModel.INSTANCE.replaceTips(response.prompt);
                progressBar.setVisibility(View.VISIBLE);
                progressAnimator.start();
                // A missing knowledge text clears the field rather than leaving earlier text.
                knowledgeText.setText(response == null || response.knowledge == null ? "" : response.knowledge);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AIDreamBean errData) {
                // On failure the animator is never started, so there is no automatic move to the
                // chat; the server message is shown, or a fixed fallback text when that message is
                // empty.
                String errorTitle = msg;
                if (TextUtils.isEmpty(msg)) {
                    errorTitle = "算力不足，明天再来吧～";
                }
                progressText.setText(errorTitle);
                knowledgeText.setText(errData == null || errData.knowledge == null ? "" : errData.knowledge);
            }
        });
        HttpClient.addRequest(aiRequest);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.message.aiexplaindream.AILoadExplainDreamActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
