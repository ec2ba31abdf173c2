package com.bralefen.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewOnWelcomeError;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.main.MainActivity;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

/**
 * The launcher: shows the cover (splash) image, asks for consent to the privacy policy on a first
 * start, asks for the required permissions, then opens the home screen (MainActivity) and closes.
 * While it is on top, pop-ups elsewhere in the app wait.
 */
public class CoverActivity extends Activity {

    private static final String TAG = "CoverActivity";

    private boolean mainOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping the launcher icon while the app already runs brings the running task back
        // instead of starting it a second time.
        Intent intent = getIntent();
        if (!isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return;
        }
        setContentView(R.layout.home_activity_cover);
        ImageView coverImage = findViewById(R.id.cover_image);
        View coverRoot = findViewById(R.id.cover_root);
        CoverActivityHook hook = new CoverActivityHook();
        hook.applyDefaultCover(coverImage, coverRoot);
        hook.applyAppCover(coverImage);
        // A cover fetched on an earlier start replaces the built-in image while it is current.
        CoverMultiItem cover = new CoverMultiManager().getCurrentCover(System.currentTimeMillis());
        if (cover != null) {
            GlideImageLoader.getInstance().loadImage(cover.getImage(), coverImage);
        }

        if (PrivatePolicyManager.getInstance().shouldShowDialog()) {
            showPrivacyDialog();
        } else {
            requestPermissions();
        }
    }

    /**
     * The first start asks for consent to the privacy policy; a refusal is asked once more, and a
     * second refusal closes the app.
     */
    private void showPrivacyDialog() {
        PrivacyCommon privacy = PrivacyConfig.INSTANCE;
        PrivatePolicyDialogNewWelcome dialog = new PrivatePolicyDialogNewWelcome(this, privacy.getShowPrivacyDialogDeny(),
                privacy.getPrivacyDialogTouchOutside(), privacy.getPrivacyDialogConfirmText());
        dialog.setDismissListener(new PrivatePolicyDialogNewWelcome.DismissListener() {
            @Override
            public void onConfirm() {
                onPrivacyAgreed();
            }

            @Override
            public void onCancel2() {
                showPrivacyDialogAgain();
            }

            @Override
            public void onDismiss(Object t) {
            }
        });
        dialog.show();
    }

    private void showPrivacyDialogAgain() {
        PrivatePolicyDialogNewOnWelcomeError dialog = new PrivatePolicyDialogNewOnWelcomeError(this);
        dialog.setDismissListener(new PrivatePolicyDialogNewOnWelcomeError.DismissListener() {
            @Override
            public void onConfirm() {
                onPrivacyAgreed();
            }

            @Override
            public void onCancel() {
                PreferenceManager.setPrivacyAgreed(false);
                finish();
            }

            @Override
            public void onDismiss(Object obj) {
            }
        });
        dialog.show();
    }

    private void onPrivacyAgreed() {
        PrivatePolicyManager.getInstance().agreePolicy();
        PrivatePolicyManager.setPolicyAccepted(true);
        PreferenceManager.setPrivacyAgreed(true);
        requestPermissions();
    }

    /**
     * Granted permissions set the app up (PermissionManager does); denied ones still let it on.
     */
    private void requestPermissions() {
        new PermissionManager().requestInitial(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                openMain();
            }

            @Override
            public void onFail() {
                BaseApplication.getInstance().initBaseApplication();
                openMain();
            }
        });
    }

    private void openMain() {
        if (mainOpened || isFinishing()) {
            return;
        }
        mainOpened = true;
        LivingLog.d(TAG, "open main");
        // The next start shows the newest cover list.
        GetCoverUsecaseKt.requestNewCover();
        Intent intent = getIntent();
        startActivity(MainActivity.createMainIntent(this, intent != null ? intent.getExtras() : null));
        finish();
    }
}
