/*
 * Shows a loading text while share information is prepared, then hands a share card to
 * ShareContactActivity and closes. Its intent carries two ShareInfo parcelables set by start. The
 * origin info decides the path, and the local info supplies the card's image, link and page. For
 * from values 13, 14 and 26 the card is built at once from the origin info; other values go
 * through ShareOperation, whose callback builds the card later.
 */
package com.bralefen.newimchat.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareInfoCallBack;
import com.bralefen.share.ShareOperation;
import com.kailintv.xiaotuailiao.R;

public class ShareLoadingActivity extends Activity {
    private View loadingView;
    private ShareOperation shareOperation = new ShareOperation();
    private static String ORIGIN_SHARE_INFO_KEY = "origin_shareinfo";
    private static String LOCAL_SHARE_INFO_KEY = "local_shareinfo";
    private boolean destroyed = false;
    private ShareInfo shareInfo = null;

    /**
     * Builds the card from two sources: title and desc come from the argument, while icon, url and
     * page come from the local info read in onCreate, so that field must be set first. The guide
     * text is fixed, and a null argument opens nothing.
     */
    private void shareCard(ShareInfo shareInfo) {
        if (shareInfo != null) {
            ShareSendCarBean bean = new ShareSendCarBean();
            bean.guide = "立即查看";
            bean.icon = this.shareInfo.imageUrl;
            bean.text = shareInfo.desc;
            bean.title = shareInfo.title;
            bean.url = this.shareInfo.url;
            bean.page = this.shareInfo.page;
            ShareContactActivity.start(this, bean, shareInfo);
        }
    }

    /**
     * Both infos are stored as Parcelable extras under the keys that onCreate checks.
     */
    public static void start(Activity activity, ShareInfo originShareInfo, ShareInfo localShareInfo) {
        Intent intent = new Intent(activity, ShareLoadingActivity.class);
        intent.putExtra(ORIGIN_SHARE_INFO_KEY, originShareInfo);
        intent.putExtra(LOCAL_SHARE_INFO_KEY, localShareInfo);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each onTrace pair brackets a lifecycle method with a start marker (true) and an end
        // marker (false).
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2);

        loadingView = findViewById(com.qihoo.qchatkit.R.id.share_loading);

        TextView tx = findViewById(com.qihoo.qchatkit.R.id.black_loading_text);
        tx.setTextColor(Color.WHITE);

        tx.setText("准备分享...");

        if (getIntent() != null) {
            if (getIntent().hasExtra(ORIGIN_SHARE_INFO_KEY) && getIntent().hasExtra(LOCAL_SHARE_INFO_KEY)) {

                ShareInfo originShareInfo = getIntent().getParcelableExtra(ORIGIN_SHARE_INFO_KEY);
                shareInfo = getIntent().getParcelableExtra(LOCAL_SHARE_INFO_KEY);

                // If either info is missing after unparceling, the activity ends without sharing.
                if (originShareInfo == null || shareInfo == null) {
                    finish();
                } else if (originShareInfo.from == 13 || originShareInfo.from == 14 || originShareInfo.from == 26) {
                    shareCard(originShareInfo);
                    finish();
                } else {
                    shareOperation.setShareInfo(originShareInfo);
                    // The resolved info arrives in a callback, and its title and desc go on the
                    // card.
                    shareOperation.getShareInfo(new ShareInfoCallBack() {
                        @Override
                        public void onShareInfoReady(ShareInfo shareInfo) {
                            // Skips the hand-off when the activity was destroyed before the info
                            // was ready, so a finished activity opens no new screen.
                            if (destroyed) {
                                return;
                            }

                            shareCard(shareInfo);
                            finish();
                        }
                    });
                }

            }
        }

        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Set before super so any callback that arrives afterwards sees it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.newimchat.share.ShareLoadingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
