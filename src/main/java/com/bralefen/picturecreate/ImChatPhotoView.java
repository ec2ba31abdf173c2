/*
 * Full-screen viewer for a chat image named by the intent. It loads originalUrl into a zoomable
 * PhotoView with Glide, closes on a single tap and offers saving to the album on a long press.
 * Loading takes one of three paths chosen by isSelf and the URL scheme, and only the path for
 * other users' images shows the progress bar and reports failures through loadListener. While
 * open, it listens on the app EventBus for Message events and closes when one carries the same
 * msgSvrId. onCreate registers only when a URL is present, and onDestroy unregisters only if
 * registered.
 */
package com.bralefen.picturecreate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideApp;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.im.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.utils.AppEnv;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImChatPhotoView extends BaseActivity{

    private PhotoView photoView;

    private ProgressBar progressBar;

    /**
     * Read from the intent but only written to the debug log; every load uses originalUrl.
     */
    private String thumbUrl;

    private String originalUrl;

    /**
     * True for an image the user sent. Then originalUrl may be a remote URL or a local file path,
     * and the progress bar is never shown.
     */
    private boolean isSelf = false;

    /**
     * Picks which failure report onLoadFailed sends; defaults to true when the extra is absent.
     */
    private boolean isIM = true;

    /**
     * Server id of the message shown here, compared against incoming Message events to close this
     * screen.
     */
    private String msgSvrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        Intent intent = getIntent();
        // Without a non-empty originalUrl there is nothing to show, so the activity finishes
        // before any view or EventBus setup.
        if (intent != null && intent.hasExtra("originalUrl") && !TextUtils.isEmpty(intent.getStringExtra("originalUrl"))
                ) {
            // Checked first because EventBus throws when the same subscriber registers twice.
            if(!EventBusManager.getInstance().getEventBus().isRegistered(this)){
                EventBusManager.getInstance().getEventBus().register(this);
            }

            thumbUrl = intent.getStringExtra("thumbUrl");
            originalUrl = intent.getStringExtra("originalUrl");
            isSelf = intent.getBooleanExtra("isSelf", false);
            isIM = intent.getBooleanExtra("isIM", true);
            msgSvrId = intent.getStringExtra("msgSvrId");

            // initViews must run before showProgress and the loads, which use progressBar and
            // photoView.
            initViews();

            showProgress();

            LivingLog.debug("zs","ActivityPhotoReview-----thumbUrl=="+thumbUrl+"    originalUrl==="+originalUrl);

            // Other users' images get a fitCenter load with loadListener, which hides the progress
            // bar shown above and reports failures.
            if (!isSelf) {
                GlideApp.with(photoView)
                        .load(originalUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .addListener(loadListener)
                        .into(photoView);
            } else {
                if(originalUrl.startsWith("http://") || originalUrl.startsWith("https://") || originalUrl.startsWith("ftp://")){
                    loadOriginalImage();
                }else {
                    // Any other own value is loaded as a local source; the bar was never shown for
                    // isSelf, so hiding it only guards.
                    hideProgress();
                    GlideApp.with(photoView)
                            .load(originalUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter()
                            .into(photoView);
                }
            }
        } else {
            finish();
        }
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onCreate", false);
    }

    /**
     * Used only for own remote images; centerInside scales an image down to fit but never up,
     * unlike the fitCenter used on the other paths.
     */
    private void loadOriginalImage(){
        if(TextUtils.isEmpty(originalUrl)){
            return;
        }

        GlideApp.with(photoView)
                .load(originalUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerInside()
                .into(photoView);
    }


    /**
     * Both callbacks return false, so Glide still hands the result to the target itself: the
     * drawable on success and its usual error handling on failure.
     */
    private RequestListener loadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            hideProgress();
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            hideProgress();
            LogManagerLite.getInstance().log("fresco sixin originalimage Loadfailed url="+originalUrl);
            if(e!=null){
                LogManagerLite.getInstance().log("fresco sixin originalimage Loadfailed error="+e.toString());
            }
            // A report needs the exception's message, so nothing is reported when Glide gives no
            // exception; the URL is still logged above.
            if(e!=null){
                if(isIM){
                    WarningReportService.INSTANCE.reportImImageDownloadFailure(originalUrl,0,e.getMessage());
                }else {
                    WarningReportService.INSTANCE.reportGroupChatDownloadFailure(originalUrl,0,e.getMessage());
                }
            }
            return false;
        }
    };

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A long press opens the save dialog, and returning true consumes it so no click follows. A
     * single tap on the view closes the viewer.
     */
    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.Z);
        progressBar = (ProgressBar) findViewById(R.id.z0);

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return true;
            }
        });

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                finish();
            }
        });
    }

    /**
     * Runs on an IO worker. The file name is "capture_" plus the MD5 of originalUrl plus ".jpg",
     * so saving the same URL twice gives the same name.
     */
    private void saveImage() {
        JobWorker.submit_IO(new Runnable() {

            @Override
            public void run() {
                final String fileName = "capture_" +MD5Util.md5(originalUrl)+".jpg";
                // For your own images without a remote scheme, originalUrl is treated as a file
                // path. When no such file exists, nothing is saved and no toast is shown.
                if (isSelf && !(originalUrl.startsWith("http://") || originalUrl.startsWith("https://") || originalUrl.startsWith("ftp://"))) {
                    File file = new File(originalUrl);
                    if(!file.exists()){
                        return;
                    }
                    MediaStoreCompat.INSTANCE.copyFileToDir(file.getAbsolutePath(), MediaStoreCompat.DIR_TYPE.ALBUM, fileName);
                    ToastUtils.showToast(ImChatPhotoView.this, StringUtilsLite.getString(R.string.R0));
                }else {
                    // Remote own images, and other users' images in any form, are fetched through
                    // Glide as a Bitmap and written from a second background task.
                    GlideImageLoader.Companion companion = GlideImageLoader.Companion;
                    companion.getInstance().loadBitmapTargetSimple(originalUrl, AppEnv.getContext(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource == null) {
                                return;
                            }
                            //向内存拷贝
                            final Bitmap bitmap = Bitmap.createBitmap(resource);
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            JobWorker.submit(new JobWorker.Task<Object>() {
                                @Override
                                public Object doInBackground() throws IOException, JSONException {
                                    // Saved as JPEG at quality 50 into the album directory; the
                                    // bitmap is recycled right after, so it must not be used once
                                    // this task has run.
                                    MediaStoreCompat.INSTANCE.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM, fileName, bitmap, Bitmap.CompressFormat.JPEG, 50, true);
                                    bitmap.recycle();
                                    return super.doInBackground();
                                }
                                @Override
                                public void onComplete(Object obj) {
                                    super.onComplete(obj);
                                    // The toast is shown from onComplete, after doInBackground has
                                    // finished.
                                    ToastUtils.showToast(ImChatPhotoView.this, StringUtilsLite.getString(R.string.R0));
                                }
                            });
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            };
        });
    }

    private void showProgress() {
        // Own images never show the bar, matching the loads for them that attach no listener to
        // hide it.
        if (progressBar != null && !isSelf) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void showSaveDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.a, R.layout.q);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void onConfirm() {
                // From API 29 the album save goes ahead without asking for the write-storage
                // permission. Below that, saveImage runs only once the permission is granted, and
                // a refusal does nothing.
                if (Build.VERSION.SDK_INT >= 29){
                    saveImage();
                }else {
                    new PermissionManager().requestWriteExternalStorage(ImChatPhotoView.this, new PermissionManager.PermissionRequstCallBack() {
                        @Override
                        public void onSuccess() {
                            saveImage();
                        }
                        @Override
                        public void onFail() {
                        }
                    });
                }
            }

            @Override
            public void onResult(Object obj) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity can finish in onCreate without registering, so unregistering is guarded.
        if(EventBusManager.getInstance().getEventBus().isRegistered(this)){
            EventBusManager.getInstance().getEventBus().unregister(this);
        }

    }

    /**
     * Delivered on the main thread, so finish() can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        if(message == null){
            return;
        }

        // The ids are compared as text: msgSvrId "42" matches a message whose getMsgSvrId() gives
        // 42. A match closes the viewer, and other messages are ignored.
        if(TextUtils.equals(msgSvrId,String.valueOf(message.getMsgSvrId()))){
            finish();
        }
    }

    /**
     * Same trace bracket around the super call as the other lifecycle overrides.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.picturecreate.ImChatPhotoView", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
