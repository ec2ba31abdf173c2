/*
 * Shows a voice signature passed in the launching Intent, plays it on tap and lets the user delete
 * it on the server. A tap on the play area either stops playback or calls playFromUrl. playFromUrl
 * plays a cached local file at once or asks VoiceDealingManager to download it, and the download
 * listener then hands the file to playLocalFile while the screen is not stopped. Playback state is
 * shared through isPlaying, wasPlaying, isLoading and isStopped. resetPlayback and resetPlayIcon
 * bring the icon, the Lottie animation and the duration label back to idle. Deleting pauses
 * playback behind a confirm dialog, and a successful server reply returns a result flag and
 * finishes the screen.
 */
package com.bralefen.me;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.voice.VoiceDealingManager;
import com.bralefen.voicesign.view.PlayListerner;
import com.bralefen.voicesign.view.VoiceSignAudioPlayer;
import com.qihoo.qchatkit.R;

import java.io.File;

import org.json.JSONObject;

/*
 * 播放语音签名界面
 */
public class UserPlayVoiceSignActvity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * log标签
     */
    private static final String logTag = UserPlayVoiceSignActvity.class.getSimpleName();
    /**
     * 标题栏
     */
    private TopBarView topBarView;

    /**
     * 删除按钮
     */
    private TextView deleteButton;

    /**
     * 播放按钮
     */
    private RelativeLayout playLayout;

    /**
     * 播放图标
     */
    private ImageView playIcon;

    /**
     * 语音时长显示
     */
    private TextView durationText;

    /**
     * 语音签名
     */
    private VoiceSignatureBean voiceSignature;

    /**
     * 录音处理管理类
     */
    private VoiceDealingManager dealingManager;

    /**
     * 确认是否删除对话框
     */
    private CustomDialogNew confirmDialog;

    /**
     * 动画控件
     */
    private LottieAnimationView lottieView;

    /**
     * 是否处于播放中
     */
    private boolean isPlaying = false;

    /**
     * 弹出删除对话框前是否在播放
     */
    private boolean wasPlaying = false;

    /**
     * 本地音频播放管理类
     */
    private VoiceSignAudioPlayer audioPlayer = new VoiceSignAudioPlayer();

    /**
     * Read from the "isSchema" extra in onCreate and false by default; when true, a successful
     * delete also opens UserRecordVoiceSignActivity with the same flag before this screen
     * finishes.
     */
    private boolean fromSchema = false;

    /**
     * 是否正在加载音频
     */
    private boolean isLoading = false;

    /**
     * 界面是否已停止（onStop 之后、onStart 之前）
     */
    private boolean isStopped = false;

    /**
     * Returns everything to idle: clears both playback flags, stops the player, rewinds the icon
     * and animation, and puts the label back to the stored duration in whole seconds, since the
     * int cast drops any fraction. It is called from onStop, when help is opened, and when the
     * play area is tapped during playback.
     */
    private void resetPlayback() {
        isPlaying = false;
        wasPlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        resetPlayIcon();
        if (voiceSignature != null) {
            durationText.setText((int) voiceSignature.duration + "s");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true call opens a trace section for onCreate and the matching false call at the end
        // closes it; the other lifecycle methods follow the same pattern.
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onCreate", true);
        super.onCreate(savedInstanceState);
        this.setContentView(com.kailintv.xiaotuailiao.R.layout.fu);
        topBarView = (TopBarView) findViewById(R.id.actionbar_view_layout);
        topBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        topBarView.titleText.setText("语音签名");
        topBarView.titleText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha100));
        topBarView.titleText.setTextSize(18.0f);
        topBarView.rightButton.setVisibility(View.GONE);
        topBarView.rightSecondButton.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(com.kailintv.xiaotuailiao.R.drawable.awi);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the back icon is
        // given an explicit 60 by 60 pixel size first.
        drawable.setBounds(0, 0, 60, 60);
        topBarView.leftButton.setCompoundDrawables(drawable, null, null, null);
        topBarView.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBarView.rightImageButton.setImageResource(com.kailintv.xiaotuailiao.R.drawable.b3z);
        topBarView.rightImageButton.setVisibility(View.VISIBLE);

        topBarView.rightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRecordVoiceSignHelpActivity.launch(UserPlayVoiceSignActvity.this);
                // Playback is stopped right away when help opens, so audio does not keep running
                // behind the help screen.
                resetPlayback();
            }
        });

        lottieView = (LottieAnimationView) findViewById(com.kailintv.xiaotuailiao.R.id.g_);

        deleteButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.e7o);
        deleteButton.setOnClickListener(this);

        playIcon = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.bls);
        playLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.d5d);
        playLayout.setOnClickListener(this);
        durationText = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.efv);

        // The signature arrives as a Parcelable under "voiceSignature"; if it is absent, the label
        // keeps its layout text and taps on the play area return early.
        Intent intent = getIntent();
        if (intent != null) {
            voiceSignature = intent.getParcelableExtra("voiceSignature");
            if (voiceSignature != null) {
                durationText.setText((int) voiceSignature.duration + "s");
            }
        }

        dealingManager = new VoiceDealingManager();
        // onLoadStart marks a download in flight so playFromUrl refuses to start a second one;
        // onLoadResult clears the flag after both success and failure.
        dealingManager.setAudioLoadListener(new VoiceDealingManager.AudioLoadListener() {
            @Override
            public void onLoadStart() {
                isLoading = true;
            }

            @Override
            public void onLoadResult(boolean succeed, int errno, String errmsg, String filePath) {
                if (succeed) {
                    // A finished download is played only when the path is non-empty and the screen
                    // has not been stopped meanwhile, so audio never starts while the activity is
                    // in the background; a failed load is dropped without a message.
                    if (!TextUtils.isEmpty(filePath) && !isStopped) {
                        playLocalFile(filePath);
                    }
                }
                isLoading = false;
            }
        });

        // Any exception while reading this extra is only printed, and fromSchema then keeps its
        // false default.
        try {
            if (getIntent() != null) {
                fromSchema = getIntent().getBooleanExtra("isSchema", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onCreate", false);
    }

    /**
     * 开始播放动画
     */
    private void startLottieAnimation() {
        playIcon.setImageResource(R.drawable.voicesign_lookup_icon_done);
        isPlaying = true;
        // Listeners from an earlier run are removed first, so only one update listener drives the
        // switch to the loop.
        lottieView.removeAllUpdateListeners();
        // Frames 0 to 4 play once as an intro; the update listener below takes over when frame 4
        // is reached.
        lottieView.setMinAndMaxFrame(0, 4);
        lottieView.setSpeed(1.0f);
        lottieView.setFrame(0);
        lottieView.setRepeatCount(0);
        lottieView.playAnimation();
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                LivingLog.debug(logTag, "fraction " + fraction + "focus.getFrame() " + lottieView.getFrame());
                // 入场帧播完后循环播放后续帧
                if (lottieView.getFrame() == 4) {
                    LivingLog.debug(logTag, "fraction == 1f");
                    // Frames 5 to 35 then repeat without end (repeat count -1) until resetPlayIcon
                    // reverses the view.
                    lottieView.setMinAndMaxFrame(5, 35);
                    lottieView.setRepeatCount(-1);
                    lottieView.playAnimation();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isStopped is set before the reset so a download finishing after this point is not
        // played; onStart clears it again.
        isStopped = true;
        resetPlayback();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (com.kailintv.xiaotuailiao.R.id.d5d == id) {
            // The play area toggles: during playback it stops and rewinds, otherwise it needs a
            // signature with a non-empty url before anything starts.
            if (isPlaying) {
                resetPlayback();
            } else {
                if (voiceSignature == null || TextUtils.isEmpty(voiceSignature.url)) {
                    return;
                }
                playFromUrl(voiceSignature.url);
            }
        } else if (com.kailintv.xiaotuailiao.R.id.e7o == id) {
            // A tap while the dialog is already showing is ignored, so only one confirm dialog is
            // open at a time.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            confirmDialog = new CustomDialogNew(this);
            confirmDialog.setContent("确认删除当前录音吗？");
            confirmDialog.contentText.setTextColor(Color.parseColor("#666666"));
            confirmDialog.setCancelText("考虑一下");
            confirmDialog.cancelButton.setTextColor(Color.parseColor("#666666"));
            confirmDialog.setOkText("确认");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setDismissOnCancel(true);
            confirmDialog.setDismissOnOk(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onBackPressed() {
                    // Back dismisses the dialog and then runs the cancel path, so playback resumes
                    // just as with the cancel button.
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }

                    onClickCancel();
                }

                @Override
                public void onClickCancel() {
                    // Playback resumes only if it was running when the dialog opened; wasPlaying
                    // holds that value from before the pause below.
                    if (wasPlaying) {
                        audioPlayer.resume();
                        startLottieAnimation();
                    }
                }

                @Override
                public void onCLickOk() {
                    // OK sends the delete request, and the dialog closes itself because
                    // dismiss-on-OK is set.
                    if (voiceSignature != null) {
                        deleteVoiceSignature(voiceSignature.id);
                    }
                }

                @Override
                public void Trigger(Object object) {

                }
            });
            // The order matters: wasPlaying must be saved before resetPlayIcon sets isPlaying to
            // false, and the player is paused rather than stopped so a cancel can resume from the
            // same position.
            wasPlaying = isPlaying;
            confirmDialog.show();
            resetPlayIcon();
            audioPlayer.pause();
        }
    }

    /**
     * 从远程地址获取音频
     *
     * @param url 音频地址
     */
    private void playFromUrl(String url) {
        // The cache path is derived from the url, so once a clip has been downloaded, later taps
        // play it from disk without any network.
        String localPath = VoiceDealingManager.getLocalAudioPath(url);
        File fileDir = new File(localPath);
        if (fileDir.exists()) {
            playLocalFile(localPath);
        } else {
            // Without a connection a toast is shown and no download is queued.
            if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                ToastUtils.showResToast(AppEnvLite.getContext(), R.string.world_rpkg_tip_noline);
                return;
            }
            // Only one download runs at a time; a tap during loading gets a toast instead.
            if (isLoading) {
                ToastUtils.showToastMessage(AppEnvLite.getContext(), "正在加载，请稍后再试", true);
                return;
            }
            // The result comes back through the AudioLoadListener set in onCreate, which plays the
            // file.
            dealingManager.downloadAudio(-1, url, localPath);
        }
    }

    /**
     * Starts the player on a local path, then attaches listeners: time updates rewrite the label
     * in seconds, completion returns to idle, and preparation starts the animation and sets
     * isPlaying. An empty path does nothing. isPlaying becomes true only in onPrepared, so a tap
     * before preparation finishes takes the start branch again.
     */
    private void playLocalFile(String audioPath) {
        if (!TextUtils.isEmpty(audioPath)) {
            audioPlayer.play(audioPath);
            audioPlayer.setPlayListener(new PlayListerner() {
                @Override
                public void onTimeUpdate(int duration) {
                    durationText.setText(duration + "s");
                }

                @Override
                public void onProgress(int duration, int position) {

                }
            });

            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    resetPlayIcon();
                    isPlaying = false;
                    wasPlaying = false;
                    if (voiceSignature != null) {
                        durationText.setText((int) voiceSignature.duration + "s");
                    }
                }
            });

            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    startLottieAnimation();
                    isPlaying = true;
                }
            });
        }
    }

    /**
     * Sends the signature id as the "id" parameter, as a decimal string, to the delete endpoint
     * through HttpClient; the outcome arrives on the listener below.
     */
    private void deleteVoiceSignature(int id) {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // getInt and getString throw if a key is missing, so a nonzero errno, a
                    // missing key or any other exception all show the same failure toast and leave
                    // the screen open.
                    int errno = json.getInt("errno");
                    String errmsg = json.getString("errmsg");
                    if (errno != 0) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "删除失败");
                        return;
                    }
                    // On success the caller receives RESULT_OK with deleteVoiceSignature set to
                    // true.
                    Intent intent = new Intent();
                    intent.putExtra("deleteVoiceSignature", true);
                    setResult(RESULT_OK, intent);
                    // When launched from a schema link, the record screen is opened with request
                    // code 1011 before this screen finishes.
                    if (fromSchema) {
                        Intent intent2 = new Intent(UserPlayVoiceSignActvity.this, UserRecordVoiceSignActivity.class);
                        intent2.putExtra("isSchema", true);
                        startActivityForResult(intent2, 1011);
                    }
                    finish();
                    // The signature saved in VoiceSignatureManager, if any, gets status 0 and is
                    // saved again, so other readers of the manager see the new status.
                    if (VoiceSignatureManager.getVoiceSignature() != null) {
                        VoiceSignatureBean signature = VoiceSignatureManager.getVoiceSignature();
                        signature.status = 0;
                        VoiceSignatureManager.saveVoiceSignature(signature);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "删除失败");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject rawData) {
                // Network and HTTP failures show the same toast as a nonzero errno.
                ToastUtils.showToast(AppEnvLite.getContext(), "删除失败");
            }
        };
        HttpRequest request = new JsonRequest(1, HttpConstant.VoiceSign.DELETE, listener);
        request.addPostParameter("id", id + "");
        HttpClient.addRequest(request);
    }

    /**
     * Shows the play icon, clears isPlaying, then plays the intro frames 0 to 4 backwards from
     * frame 4 so the animation settles at its start. If the view is already at frame 0, the
     * animation step is skipped, so repeated resets do not replay the reverse run.
     */
    private void resetPlayIcon() {
        playIcon.setImageResource(R.drawable.voicesign_lookup_icon_play);
        isPlaying = false;
        if (lottieView != null) {
            if (lottieView.getFrame() == 0) {
                return;
            }
            lottieView.removeAllUpdateListeners();
            lottieView.setMinAndMaxFrame(0, 4);
            lottieView.setFrame(4);
            lottieView.setSpeed(-1f);
            lottieView.playAnimation();
            lottieView.setRepeatCount(0);
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onStart", true);
        super.onStart();
        // Cleared here so a download finishing after the screen is back in the foreground may play
        // again.
        isStopped = false;
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean windowFocusChanged) {
        ActivityAgent.onTrace("com.bralefen.me.UserPlayVoiceSignActvity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(windowFocusChanged);
    }
}
