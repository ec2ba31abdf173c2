/*
 * Runs one share request carried in the launching intent. onCreate takes the caller's listener
 * from ShareListenerAgent, then parseShareIntent checks the referrer, reads a ShareInfo parcel and
 * picks a path. Cover images for sources 2 and 9 go through shareCover, which adds a play button;
 * other remote images go through loadBitmap, which downscales them; the rest go straight to
 * shareWithChannel. The chosen path ends in a ShareManager call with this activity as the
 * ShareListener. onSuccess, onError and onCancel pass the outcome on once and finish, and
 * onActivityResult routes results back into ShareManager.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Serves as the ShareListener given to every ShareManager call and as the WeakHandler target, so
 * both share results and handler messages arrive on this instance.
 */
@Route(path = "/activity/share_function")
public class ShareFunctionActivity extends Activity implements ShareListener, WeakHandler.IHandler {

    /**
     * handleMessage hides the loading view for this code.
     */
    private static final int WB_SHARE_ERROR = 501;
    /**
     * handleMessage clears the listener and finishes for this code.
     */
    private static final int WB_SHARE_CANCEL = 101;
    /**
     * Shown by message 502 and hidden by WB_SHARE_ERROR; otherwise it keeps whatever visibility
     * the layout gives it.
     */
    private View loadingView;

    /**
     * Null until parseShareIntent reads it. The QQ and QZONE cover paths replace its imageUrl with
     * a saved local file, which shareWithChannel then reads.
     */
    private ShareInfo shareInfo;

    /**
     * Set in onCreate from ShareListenerAgent and nulled by clearListenerAndFinish, so results
     * that arrive after the first one are not forwarded.
     */
    private ShareListener shareListener;
    /**
     * Delivers messages to handleMessage below through the IHandler interface.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Set by finish() and reset in onCreate and onNewIntent; clearListenerAndFinish reads it so
     * finish is not called a second time.
     */
    private volatile boolean finishing;

    /**
     * Falls back to shareWithChannel with the unchanged imageUrl when the URL does not start with
     * http and is not an existing file, when a remote load fails or gives no usable bitmap, or
     * when a local decode returns null.
     */
    private void shareCover(final String coverUrl) {
        LivingLog.debug("dev-share", "addPlayBtn:" + coverUrl);
        if (coverUrl.startsWith("http")) {
            GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(coverUrl, this,
                    new CustomTarget<Bitmap>() {
                        @Override public void onResourceReady(@NonNull Bitmap bitmap,
                                @Nullable Transition<? super Bitmap> transition) {
                            LivingLog.debug("dev-share", "addPlayBtn,onResourceReady:" + coverUrl);
                            // A missing or recycled bitmap cannot be drawn on, so the share goes
                            // on by URL instead.
                            if (bitmap == null || bitmap.isRecycled()) {
                                shareWithChannel();
                                return;
                            }
                            //如果是分享到qq，qzone的话，用本地路径
                            if (shareInfo.channel == ShareManager.ShareChannel.QQ
                                    || shareInfo.channel == ShareManager.ShareChannel.QZONE) {
                                // The name uses the cache dir plus a millisecond timestamp, such
                                // as video_cover_<millis>.jpg. imageUrl changes only if the save
                                // succeeds. This branch saves the loaded bitmap without a play
                                // button and shares by path through shareWithChannel.
                                final String fileName =
                                        FileUtilsLite.getCacheDirPath(AppEnvLite.getContext())
                                                + File.separator
                                                + "video_cover_"
                                                + System.currentTimeMillis()
                                                + ".jpg";
                                if (BitmapUtils.saveBitmap(
                                        bitmap, fileName)) {
                                    shareInfo.imageUrl = fileName;
                                }
                                shareWithChannel();
                                return;
                            }
                            Bitmap scaledBitmap;
                            // Caps the width at 750 and keeps the aspect ratio. A 1080×1920 image
                            // becomes 750 × (1920·750/1080) = 1333.33, which the int cast
                            // truncates to 1333.
                            if (bitmap.getWidth() > 750) {
                                int newW = 750;
                                int newH = (int) (bitmap.getHeight() * newW * 1.0f / bitmap.getWidth());
                                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
                                scaledBitmap = newBitmap;
                            } else {
                                scaledBitmap = bitmap;
                            }
                            // The play button is drawn on the capped bitmap, so its size depends
                            // on the 750 limit above.
                            final Bitmap shareBitmap = BitmapUtils.addPlayButton(scaledBitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any Throwable from shareBitmap is swallowed, so a failure
                                    // here does not reach the listener through this call.
                                    try {
                                        ShareManager.getInstance(ShareFunctionActivity.this)
                                                .shareBitmap(shareInfo.url, shareInfo.title,
                                                        shareInfo.desc, shareInfo.wxUname,
                                                        shareInfo.wxPath, shareInfo.wxType,
                                                        shareBitmap, null, shareInfo.channel,
                                                        ShareFunctionActivity.this,
                                                        shareInfo.onlyImage);
                                    } catch (Throwable ignore) {
                                    }
                                    // WEIXIN and WEIXIN_CIRCLE finish right after the hand-off
                                    // instead of waiting for a result callback.
                                    if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN
                                            || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
                                        finish();
                                    }
                                }
                            });
                        }

                        // Nothing to release, because the bitmap is passed on as soon as it is
                        // ready.
                        @Override public void onLoadCleared(@Nullable Drawable drawable) {

                        }

                        // A failed download still shares, using the URL form.
                        @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            shareWithChannel();
                        }
                    });
        } else if (ShareUtil.isFileExists(coverUrl)) {
            // Returns a bitmap that already carries the play button, or null, which sends the
            // share to the URL path at the final else.
            Bitmap addBtnBitmap = BitmapUtils.decodeFileWithPlayButton(coverUrl);
            if (addBtnBitmap != null) {
                //如果是分享到qq，qzone的话，用本地路径
                if (shareInfo.channel == ShareManager.ShareChannel.QQ
                        || shareInfo.channel == ShareManager.ShareChannel.QZONE) {
                    final String fileName =
                            FileUtilsLite.getCacheDirPath(AppEnvLite.getContext())
                                    + File.separator
                                    + "video_cover_"
                                    + System.currentTimeMillis()
                                    + ".jpg";
                    if (BitmapUtilsLite.saveBitmapToFile(
                            addBtnBitmap, fileName)) {
                        shareInfo.imageUrl = fileName;
                    }
                    // This branch shares by file path, so the decoded bitmap is recycled whether
                    // or not the save worked.
                    if (addBtnBitmap != null && !addBtnBitmap.isRecycled()) {
                        addBtnBitmap.recycle();
                    }
                    shareWithChannel();
                    return;
                }
                // Both posts come from the same thread, so the UI thread runs them in order and
                // the finish check below runs only after shareBitmap returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShareManager.getInstance(ShareFunctionActivity.this)
                                    .shareBitmap(shareInfo.url, shareInfo.title,
                                            shareInfo.desc, shareInfo.wxUname,
                                            shareInfo.wxPath, shareInfo.wxType,
                                            addBtnBitmap, null, shareInfo.channel,
                                            ShareFunctionActivity.this,
                                            shareInfo.onlyImage);
                        } catch (Throwable ignore) {
                        }
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN
                                || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
                            finish();
                        }
                    }
                });
            } else {
                shareWithChannel();
            }
        } else {
            shareWithChannel();
        }
    }

    /**
     * Synchronized so that concurrent results check and set the state one at a time. finish runs
     * only if the activity is not already finishing, and the listener is dropped in either case.
     */
    private synchronized void clearListenerAndFinish() {
        if (!finishing) {
            finish();
        }
        shareListener = null;
    }

    /**
     * Runs on the UI thread. A local image for WEIXIN is read into bytes and sent with
     * shareToWeixin. Every other case calls share with the image URL and a video path. WEIXIN,
     * WEIXIN_CIRCLE and HJIM finish at once after the hand-off.
     */
    private void shareWithChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ShareUtil.isLocalImage(shareInfo.imageUrl)
                        && ShareManager.ShareChannel.WEIXIN == shareInfo.channel) {
                    ShareManager.getInstance(ShareFunctionActivity.this)
                            .shareToWeixin(shareInfo.url, shareInfo.title, shareInfo.desc,
                                    FileUtilsLite.readBytes(shareInfo.imageUrl));
                } else {
                    // Without a video parameter the path is an empty string, not null.
                    String videoPath = shareInfo.mVideoParam != null ? shareInfo.mVideoParam.localVideoPath : "";
                    ShareManager.getInstance(ShareFunctionActivity.this)
                            .share(shareInfo.url, shareInfo.title, shareInfo.desc,
                                    shareInfo.imageUrl, shareInfo.wxUname, shareInfo.wxPath,
                                    shareInfo.wxType, shareInfo.channel, ShareFunctionActivity.this,
                                    shareInfo.onlyImage, videoPath);
                }
                if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN
                        || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE
                        || shareInfo.channel == ShareManager.ShareChannel.HJIM) {
                    finish();
                }
            }
        });
    }

    /**
     * Same download and 750-pixel cap as the remote branch of shareCover, without the play button
     * and without the QQ/QZONE file step. parseShareIntent does not route QQ or QZONE here.
     */
    private void loadBitmap(final String imageUrl) {
        LivingLog.debug("dev-share", "loadBitmap:" + imageUrl);
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(imageUrl, this,
                new CustomTarget<Bitmap>() {
                    @Override public void onResourceReady(@NonNull Bitmap bitmap,
                            @Nullable Transition<? super Bitmap> transition) {
                        LivingLog.debug("dev-share", "loadBitmap,onResourceReady:" + imageUrl);

                        if (bitmap == null || bitmap.isRecycled()) {
                            shareWithChannel();
                            return;
                        }
                        final Bitmap shareBitmap;
                        // Example: a 1500×1000 image becomes 750 × (1000·750/1500) = 750×500.
                        if (bitmap.getWidth() > 750) {
                            int newW = 750;
                            int newH = (int) (bitmap.getHeight() * newW * 1.0f / bitmap.getWidth());
                            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
                            shareBitmap = newBitmap;
                        } else {
                            shareBitmap = bitmap;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ShareManager.getInstance(ShareFunctionActivity.this)
                                            .shareBitmap(shareInfo.url, shareInfo.title,
                                                    shareInfo.desc, shareInfo.wxUname,
                                                    shareInfo.wxPath, shareInfo.wxType,
                                                    shareBitmap, null, shareInfo.channel,
                                                    ShareFunctionActivity.this,
                                                    shareInfo.onlyImage);
                                } catch (Throwable ignore) {
                                }
                                // Unlike shareCover, HJIM also finishes right after the bitmap
                                // hand-off.
                                if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN
                                        || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE
                                        || shareInfo.channel == ShareManager.ShareChannel.HJIM) {
                                    finish();
                                }
                            }
                        });
                    }

                    @Override public void onLoadCleared(@Nullable Drawable drawable) {
                    }

                    @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        shareWithChannel();
                    }
                });
    }



    /**
     * Codes with no case are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WB_SHARE_ERROR:
                loadingView.setVisibility(View.GONE);
                break;
            case WB_SHARE_CANCEL:
                clearListenerAndFinish();
                break;
            // Shows the loading view again after a WB_SHARE_ERROR has hidden it.
            case 502:
                loadingView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Request codes 10103 and 10104 go only to ShareManager.onActivityResult. Other results are
     * handled as Weibo results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LivingLog.debug("dev-main", "share-activityResult, requestCode:" + requestCode
                + ", resultCode:" + resultCode
                + ", data:" + data);
        if (requestCode == 10103
                || requestCode == 10104) {
            ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Code 765 with RESULT_CANCELED, or any result whose intent has extras, goes to
        // handleWeiboResult with a weak callback. A result without extras while the channel is
        // WEIBO counts as a cancel.
        if (requestCode == 765 && resultCode == Activity.RESULT_CANCELED) {
            ShareManager.getInstance(this).handleWeiboResult(data, new WeakWbShareCallback(this));
        } else if (data != null && data.getExtras() != null){
            ShareManager.getInstance(this).handleWeiboResult(data, new WeakWbShareCallback(this));
        } else if (shareInfo != null && shareInfo.channel == ShareManager.ShareChannel.WEIBO) {
            onCancel();
        }
    }

    /**
     * The field is read once into a local so the null check and the call see the same listener,
     * even if clearListenerAndFinish runs in between. The outcome is forwarded before the listener
     * is cleared.
     */
    @Override
    public void onCancel() {
        LivingLog.debug("dev-main", "share-onCancel, cancel share");
        ShareListener listener = shareListener;
        if (listener != null) {
            listener.onCancel();
        }
        clearListenerAndFinish();
    }

    /**
     * The listener must be taken from the agent before parseShareIntent runs, because a share path
     * may report a result straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(com.qihoo.qchatkit.R.layout.black_bg_loading_view_bingbing);
        loadingView = findViewById(com.qihoo.qchatkit.R.id.share_loading);
        TextView blackText =  findViewById(com.qihoo.qchatkit.R.id.black_loading_text);
        // The text is set to opaque white (ARGB 0xFFFFFFFF).
        blackText.setTextColor(0xFFFFFFFF); //设置字体颜色
        blackText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.share_loading_text));
        finishing = false;
        shareListener = ShareListenerAgent.getListener();
        FileUtils.initDirs();

        parseShareIntent(getIntent());
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onCreate", false);
    }

    /**
     * Releases and clears the ShareManager singleton and empties the agent's listener, so the
     * caller's listener is not held after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LivingLog.verbose("ops1030", "onDestroy");
        ShareManager.getInstance(this).release();
        ShareManager.clearInstance();
        ShareListenerAgent.setListener(null);
    }

    /**
     * The channel and error text reach the caller's listener unchanged, and then the activity
     * finishes.
     */
    @Override
    public void onError(String channel, String error) {
        ShareListener listener = shareListener;
        if (listener != null) {
            listener.onError(channel, error);
        }
        clearListenerAndFinish();
    }

    /**
     * Only resets the finishing flag; the new intent's extras are not parsed here, so shareInfo
     * stays as set at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishing = false;

    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Passes the result on like onError and onCancel, then finishes.
     */
    @Override
    public void onSuccess(Object channel, ShareManager.ShareChannel shareChannel) {
        LivingLog.debug("dev-main", "share-onSuccess, channel:" + shareChannel);
        ShareListener listener = shareListener;
        if (listener != null) {
            listener.onSuccess(channel, shareChannel);
        }
        clearListenerAndFinish();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * On API levels above 21, a non-empty referrer that differs from this app's package finishes
     * the activity before anything is read. An empty referrer, which is also what a failed lookup
     * returns, passes. Exceptions during parsing are swallowed.
     */
    private void parseShareIntent(Intent intent) {
        if (intent != null) {
            try {
                //用于检测，这个activity被打开时，是否来源与我们自己的应用
                if (Build.VERSION.SDK_INT > 21) {
                    String refer = getReferrerPackage();
                    if (!"".equalsIgnoreCase(refer)
                            && !AppEnvLite.getPackageName().equalsIgnoreCase(refer)) {
                        finish();
                        return;
                    }
                }

                // With no ShareInfo extra nothing is shared, and the activity stays open until a
                // result or cancel message closes it.
                shareInfo = intent.getParcelableExtra("share_info_extra");
                if (shareInfo == null) {
                    return;
                }
                String imageUrl = shareInfo.imageUrl;

                if (shareInfo.channel != ShareManager.ShareChannel.WEIBO
                        && ( shareInfo.from == 2
                        || shareInfo.from == 9)
                        && !TextUtils.isEmpty(imageUrl)
                        && !imageUrl.contains("image.media.example")) {
                    shareCover(imageUrl);
                } else {
                    if (shareInfo.channel != ShareManager.ShareChannel.QQ
                            && shareInfo.channel != ShareManager.ShareChannel.QZONE
                            && ShareUtil.isHttpUrl(shareInfo.imageUrl)) {
                        loadBitmap(imageUrl);
                    } else {
                        shareWithChannel();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取来源
     */
    private String getReferrerPackage() {
        // Reads Activity's private mReferrer field through reflection. Any exception is logged and
        // "" is returned, which parseShareIntent treats as allowed.
        String referrer = "";
        try {
            Class claz = Class.forName("android.app.Activity");
            Field mReferrer = claz.getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            referrer = (String) mReferrer.get(this);
            LivingLog.info("dev-refer", "get refer -----------re:" + referrer);
        } catch (Exception e) {
            LivingLog.error("dev-refer", "get refer error.", e);
        }

        return referrer;
    }

    /**
     * The flag is set before super.finish so clearListenerAndFinish sees it even on paths that
     * call finish directly.
     */
    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    /**
     * Holds the activity only weakly. Each callback forwards to the matching ShareManager Weibo
     * handler while the activity is still alive, and otherwise only logs.
     */
    private static class WeakWbShareCallback implements WbShareCallback {
        WeakReference<Activity> activityRef;

        WeakWbShareCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(UiError errors) {
            LivingLog.debug("dev-share", "=WbShareCallback#onWbShareFail= "
                    +"code:"+errors.errorCode+",message:"+errors.errorMessage);
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null)
                ShareManager.getInstance(activity).onWeiboShareError();
        }

        @Override
        public void onCancel() {
            LivingLog.debug("dev-share", "=WbShareCallback#onWbShareCancel=");
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null)
                ShareManager.getInstance(activity).onWeiboShareCancel();
        }

        @Override
        public void onComplete() {
            LivingLog.debug("dev-share", "=WbShareCallback#onWbShareSuccess=");

            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null)
                ShareManager.getInstance(activity).onWeiboShareSuccess();
        }
    }

}
