/*
 * Full-screen viewer for one image URL, passed as the "imgUrl" extra and shown in a zoomable
 * GalleryPhotoView. loadImage shows a rotating spinner and asks GlideImageLoader for a bitmap.
 * Each listener outcome switches to the main thread to hide the spinner, then either displays the
 * image or toasts the same error string. A successful bitmap is first copied through copyBitmap,
 * and the copy is what gets checked and displayed. Tapping the photo or the close button finishes
 * the activity.
 */
package com.bralefen.profile.ta;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.BitmapLoadListener;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import razerdp.github.com.baseuilib.widget.imageview.GalleryPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PersonalBigAvatarActivity extends BaseFragmentActivity {

    private final String TAG = PersonalBigAvatarActivity.class.getSimpleName();
    private String imageUrl;
    private View closeButton;
    private GalleryPhotoView photoView;
    private ImageView loadingView;
    private Animation loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3a);
        closeButton = findViewById(R.id.cpf);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView = findViewById(R.id.cr8);
        photoView.setZoomable(true);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                finish();
            }
        });
        loadingView = findViewById(R.id.b_f);
        // The spinner starts invisible, and showLoading makes it visible only once a load actually
        // begins.
        loadingView.setVisibility(View.INVISIBLE);
        // Loaded once and reused by every showLoading and hideLoading call.
        loadingAnimation = AnimationUtils.loadAnimation(this, com.qihoo.qchatkit.R.anim.loading_rotate_anim);
        // Without this extra nothing is loaded and the photo view stays empty, with no toast.
        if (this.getIntent().hasExtra("imgUrl")) {
            imageUrl = this.getIntent().getStringExtra("imgUrl");
            loadImage(imageUrl);
        }
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onCreate", false);
    }

    /**
     * An empty or null URL toasts at once and never starts the spinner.
     */
    public void loadImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.c13));
            return;
        }
        showLoading();
        // Every UI change inside these callbacks is posted through ThreadUtils.runOnMainThread
        // rather than done in place.
        GlideImageLoader.Companion.getInstance().loadBitmap(this, imgUrl, new BitmapLoadListener() {
            @Override
            public void onError() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.showToast(PersonalBigAvatarActivity.this, StringUtils.getString(R.string.c13));
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable Bitmap bitmap) {
                // A null bitmap hides the spinner and shows a toast on the main thread.
                if (bitmap == null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.showToast(PersonalBigAvatarActivity.this, StringUtils.getString(R.string.c13));
                        }
                    });
                    return;
                } else {
                    // The copy is made before posting, and copyBitmap's result, not the loader's
                    // bitmap, is what the runnable validates and shows.
                    final Bitmap copy = copyBitmap(bitmap);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LivingLog.debug(TAG, "runnable***start");
                            hideLoading();
                            if (!BitmapUtilsLite.isBitmapValid(copy)) {
                                ToastUtils.showToast(PersonalBigAvatarActivity.this, StringUtils.getString(R.string.c13));
                            } else {
                                photoView.setImageBitmap(copy);
                                LivingLog.debug(TAG, "runnable***end");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null when the source fails isBitmapValid or when Bitmap.createBitmap throws. Any
     * Throwable, including an out-of-memory error, is caught and reported with a toast. These
     * toasts use the application context, not the activity.
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        // 怕拿到一个被回收了的bitmap, 提前拦截下来
        if (!BitmapUtilsLite.isBitmapValid(bitmap)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.c13));
            return null;
        }
        Bitmap bitmapCopy = null;
        try {
            bitmapCopy = Bitmap.createBitmap(bitmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.c13));
        }
        return bitmapCopy;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * Cancels the animation and clears it from the view before setting it GONE, so the spinner
     * does not keep running while hidden.
     */
    private void hideLoading() {
        loadingAnimation.cancel();
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Each onTrace pair, true before and false after, brackets the superclass lifecycle call.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.profile.ta.PersonalBigAvatarActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
