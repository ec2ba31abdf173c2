/*
 * Hosts a recorder view capped at one minute and submits the finished clip through a view model.
 * The intent may carry a scene string, which falls back to the signature scene, and an existing
 * signature whose duration seeds the shown record time. When the recorder reports a saved file,
 * onRecordSaved passes its path, duration and scene to the view model, and the activity waits on
 * the view model's result. An empty result means success: a toast chosen by scene, RESULT_OK, then
 * finish. Any other non-null text is shown as the error, and the screen stays open.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.me.voicerecognition.VoiceSignViewModel;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.voicesign.view.VoiceSignPublishView;
import com.bralefen.voicesign.view.VoiceSignRecorderManager;
import com.kailintv.xiaotuailiao.R;

/**
 * Records a voice signature, or a clip for the voice appraisal ("reportScene"), and saves it.
 * An existing signature ("voiceSignature") is shown for a new take. The appraisal's report comes
 * later as a push.
 */
public class UserRecordVoiceSignActivity extends BaseFragmentActivity implements VoiceSignPublishView.RecordStateChangeListener {

    /**
     * This 60000 ms cap is given to both the view and the recorder manager; the "60s" label passed
     * alongside it must be kept in step by hand.
     */
    private static final int MAX_RECORD_MILLIS = 60000;

    private final VoiceSignRecorderManager recorderManager = new VoiceSignRecorderManager();
    private VoiceSignViewModel viewModel;
    private String reportScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_record_voice_sign_activity);
        reportScene = getIntent().getStringExtra("reportScene");
        // An absent or empty extra falls back to the signature scene, so reportScene is never
        // empty when it is submitted.
        if (TextUtils.isEmpty(reportScene)) reportScene = VoiceSignViewModel.Companion.getReportSceneSignature();
        TopBarView topBar = findViewById(R.id.record_voice_sign_top_bar);
        topBar.titleView.setText(R.string.user_voice_sign_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        topBar.rightButton.setText(R.string.user_voice_sign_help);
        topBar.rightButton.setOnClickListener(v -> UserRecordVoiceSignHelpActivity.launch(this));

        VoiceSignPublishView publishView = findViewById(R.id.record_voice_sign_view);
        publishView.setMaxRecordTime(MAX_RECORD_MILLIS, "60s");
        publishView.setRecordStateChangeListener(this);
        VoiceSignatureBean signature = getIntent().getParcelableExtra("voiceSignature");
        if (signature != null) {
            // Multiplied by 1000 to scale the signature's duration to the unit setRecordTime
            // takes, so 15 becomes 15000.
            publishView.setRecordTime(signature.duration * 1000);
        }
        recorderManager.init(publishView, " ", 0L);
        recorderManager.setMaxDuration(MAX_RECORD_MILLIS);

        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(VoiceSignViewModel.class);
        viewModel.getResult().observe(this, message -> {
            // A null value carries no result and is ignored; only the empty string means success.
            if (message == null) return;
            if (message.isEmpty()) {
                // Any scene other than the recognition one, including the signature default, gets
                // the saved toast.
                boolean appraisal = TextUtils.equals(reportScene, VoiceSignViewModel.Companion.getReportSceneRecognition());
                ToastUtils.showToast(this, getString(appraisal ? R.string.user_voice_recognition_sent : R.string.user_voice_sign_saved));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(this, message);
            }
        });
    }

    @Override
    public void onRecordSaved(String path, Long duration) {
        // A null duration is sent as 0 instead of being unboxed, which would throw.
        viewModel.submit(path, duration == null ? 0 : duration, reportScene);
    }

    /**
     * Required by the listener interface; this screen has nothing to lock or unlock.
     */
    @Override
    public void lockLayout() {
    }

    @Override
    public void unlockLayout() {
    }
}
