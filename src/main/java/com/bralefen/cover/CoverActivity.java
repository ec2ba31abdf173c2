package com.bralefen.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.main.MainActivity;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

/**
 * The launcher: shows the cover (splash) image, runs the first-start flow of privacy consent and
 * permissions, then opens the home screen (MainActivity) and closes. While it is on top, pop-ups
 * elsewhere in the app wait (BaseApplication, AnchorLevelDialogManager, PartyRoomOrderManager).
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

        new PermissionManager().requestInitial(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                openMain();
            }

            @Override
            public void onFail() {
                // Without privacy consent the app stops here; denied permissions still let it on.
                if (PrivacyConfig.DEFAULT.isPrivacyDenied()) {
                    finish();
                } else {
                    BaseApplication.getInstance().initBaseApplication();
                    onSuccess();
                }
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
