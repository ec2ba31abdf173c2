/*
 * Lets the user pick a video cover frame and returns it as image files. onCreate reads the video
 * path and a list of frame infos from the Intent; generateVideoThumbnails extracts a JPEG for each
 * info that has no path yet, sorts them by time and hands them to CoversAdapter, and
 * showBlurredBackground preselects the earliest frame and draws a blurred copy behind the preview.
 * Picking a cover calls onCoverSelected, which loads that frame into a zoomable PhotoView and
 * keeps it as originBitmap. Confirm snapshots the PhotoView as displayed, saves a scaled copy and
 * the full frame in a background task and returns both paths; cancel returns RESULT_CANCELED.
 */
package com.bralefen.effvideo.videocover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.stackblur.StackBlurManager;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.asynctask.fortask.ForeTask;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.effvideo.LocalVideoInfo;
import com.bralefen.effvideo.LocalVideoManagerLite;
import com.bralefen.effvideo.videocover.adapter.CoversAdapter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.localvideosdk.R;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ChooseVideoCoverActivity extends BaseFragmentActivity implements View.OnClickListener, CoversAdapter.OnCoverSelectListener {
    public TextView cancelView;
    public TextView titleView;
    public TextView confirmView;
    private LinearLayoutManager coverLayoutManager;
    private CoversAdapter coversAdapter;
    private LocalVideoInfo selectedVideoInfo;
    /**
     * Written in the confirm task's background step and read in onPostExecute to build the result
     * Intent.
     */
    private String selectedCoverPath = "";
    private String originCoverPath;
    /**
     * Full frame from the latest load in onCoverSelected; saved unchanged as the origin cover.
     */
    private Bitmap originBitmap;
    /**
     * Copy of the PhotoView drawing cache taken on confirm, so it reflects the user's zoom and
     * pan, not the raw frame.
     */
    private Bitmap previewBitmap;
    /**
     * Computed once when the class loads, from the application context, so all instances share one
     * cache directory whose path ends in a separator.
     */
    private static final String coverCacheDir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + File.separator + "video" + File.separator + "cache" + File.separator;

    private TextView loadingView;
    private ViewGroup rootView;
    private RelativeLayout previewContainer;
    private ImageView blurBackground;
    private PhotoView photoView;
    private RecyclerView coverRecyclerView;
    private PhotoViewAttacher photoAttacher;
    private String videoPath = "";
    private ArrayList<LocalVideoInfo> videoInfos = new ArrayList<>();

    /**
     * previewBitmap and originBitmap must already be set; onClick and onCoverSelected do that.
     * Scales the visible snapshot to LocalVideoManagerLite.getCoverSize() for both width and
     * height, writes it to filepath, then writes the original frame to a fresh path kept in
     * originCoverPath for the result.
     */
    private void saveCoverBitmap(String filepath) {

        Bitmap zoomBitmap = ImageSpanManager.scaleBitmap(previewBitmap, LocalVideoManagerLite.getCoverSize(), LocalVideoManagerLite.getCoverSize());
        BitmapUtilsLite.saveBitmap(filepath, zoomBitmap, true);
        originCoverPath = createCoverFilePath();
        BitmapUtilsLite.saveBitmap(originCoverPath, originBitmap, true);
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);

        blurBackground = findViewById(R.id.iv_blur_bg);
        previewContainer = findViewById(R.id.preview_container);

        photoView = findViewById(R.id.photo_view);


        setupPhotoAttacher();
        loadingView=findViewById(R.id.tv_loading);


        // The preview area is made square, as tall as the screen is wide.
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        layoutParams.height = DisplayUtils.getScreenWidth();
        previewContainer.setLayoutParams(layoutParams);

        // The blurred backdrop extends past the preview by the extra height plus a margin on each
        // side; for example, a 1080 px screen with a 100 px extra and a 20 px margin gives 1080 +
        // 100 + 40 = 1220 px.
        ViewGroup.LayoutParams boxParams = blurBackground.getLayoutParams();
        boxParams.height = layoutParams.height
                + getResources().getDimensionPixelSize(R.dimen.preview_extra_height)
                + getResources().getDimensionPixelSize(R.dimen.preview_margin) * 2;
        blurBackground.setLayoutParams(boxParams);
        blurBackground.setAlpha(0.3f);


        coverRecyclerView = findViewById(R.id.cover_list);
        coverLayoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        coverRecyclerView.setLayoutManager(coverLayoutManager);
        // Five thumbnails span the screen width, each 1.8 times as tall as wide: a 1080 px screen
        // gives 216 by 388 px, truncating 388.8.
        int coverWidth = (int) (DisplayUtils.getScreenWidth() / 5.0f);
        int coverHeight = (int) (coverWidth * 1.8f);
        ViewGroup.LayoutParams params=coverRecyclerView.getLayoutParams();
        params.height=  coverHeight;
        coverRecyclerView.setLayoutParams(params);


        coversAdapter = new CoversAdapter(this, coverWidth, coverHeight);
        coversAdapter.setOnCoverSelectListener(this);
        coverRecyclerView.setAdapter(coversAdapter);


        cancelView.setTextColor(getResources().getColor(R.color.action_text_color));
        confirmView.setTextColor(getResources().getColor(R.color.action_text_color));
        titleView.setTextColor(getResources().getColor(R.color.title_text_color));
        rootView.setBackgroundColor(getResources().getColor(R.color.background_color));

    }

    @NonNull
    private String createCoverFilePath() {
        // Builds a name from the current millisecond time inside coverCacheDir; unlike
        // ensureCoverCacheDir it does not create the directory.
        return coverCacheDir + System.currentTimeMillis() + "videocover" + ".jpg";
    }

    private String ensureCoverCacheDir() {
        FileUtilsLite.createDirs(coverCacheDir);
        return coverCacheDir;
    }


    private void setupPhotoAttacher() {
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoAttacher.setZoomable(true);
    }


    private void generateVideoThumbnails() {

        // An empty video path or info list leaves the cover list and preview blank.
        if (TextUtils.isEmpty(videoPath) || Utils.isEmpty(videoInfos)) {
            return;
        }

        long timeStamp = System.currentTimeMillis();
        for (LocalVideoInfo info : videoInfos) {
            // Infos that already carry a path keep their existing image, so only missing frames
            // are extracted.
            if (!TextUtils.isEmpty(info.path)) {
                continue;
            }
            // All frames from one call share timeStamp, so names differ by each info's time, e.g.
            // <timeStamp>_2000.jpg for a time of 2000.
            String filepath = ensureCoverCacheDir() + timeStamp + "_" + info.time + ".jpg";
            // The frame at info.time, passed as an int, is written to filepath; info.path then
            // points the adapter and the bitmap loaders at it.
            BralefenPlayView.saveVideoFrame(videoPath, filepath,
                    0, 0, (int) info.time);
            info.path = filepath;

        }

        // Sorting before showBlurredBackground makes position 0 the earliest frame, which becomes
        // both the default selection and the blur source.
        Collections.sort(videoInfos, new LocalVideoInfoComparator());
        showBlurredBackground(videoInfos);
        coversAdapter.setData(videoInfos);


    }

    private void showBlurredBackground(ArrayList<LocalVideoInfo> infos) {
        if (Utils.isEmpty(infos)) {
            return;
        }
        // Marks index 0 selected and shows it through onCoverSelected, so confirm works without
        // the user tapping a thumbnail.
        coversAdapter.setSelectedPosition(0);
        final LocalVideoInfo info = infos.get(0);
        onCoverSelected(info);
        //以第一张图作为背景
        Uri uri = new Uri.Builder().scheme("file").path(info.path).build();
        GlideImageLoader.Companion.getInstance()
                .loadBitmapTargetSimple(uri, AppEnvLite.getContext(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (bitmap.isRecycled()) {
                            return;
                        }
                        if (!BitmapUtilsLite.isValid(bitmap)) {
                            return;
                        }
                        // Blurs with radius 30 into a new bitmap, which is posted to the UI thread
                        // before it touches the ImageView.
                        final Bitmap blurred = new StackBlurManager(bitmap).blur(30);

                        if (!BitmapUtilsLite.isValid(blurred)) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blurBackground.setImageBitmap(blurred);
                            }
                        });

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onCoverSelected(LocalVideoInfo data) {
        selectedVideoInfo = data;
        // A null selection clears selectedVideoInfo and loads nothing; confirm then returns
        // RESULT_CANCELED.
        if (selectedVideoInfo == null) {
            return;
        }
        Uri uri = new Uri.Builder().scheme("file").path(selectedVideoInfo.path).build();
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(uri, AppEnvLite.getContext(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // View and originBitmap updates run on the UI thread; an invalid bitmap is
                // ignored, leaving the previous frame shown, and any error is printed rather than
                // thrown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!BitmapUtilsLite.isValid(bitmap)) {
                                return;
                            }
                            originBitmap = bitmap;
                            photoView.setImageBitmap(bitmap);
                            // Makes the attacher recompute its matrix for the new drawable so the
                            // frame fits the view.
                            photoAttacher.update();

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            selectedVideoInfo = null;
            ChooseVideoCoverActivity.this.setResult(RESULT_CANCELED, null);
            ChooseVideoCoverActivity.this.finish();
        } else if (id == R.id.tv_confirm) {
            // Confirm without a selection behaves like cancel.
            if (selectedVideoInfo == null) {
                ChooseVideoCoverActivity.this.setResult(RESULT_CANCELED, null);
                ChooseVideoCoverActivity.this.finish();
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            // The drawing cache holds the view as rendered, including zoom and pan; createBitmap
            // copies it so the pixels outlive the cache. A null cache leaves previewBitmap null.
            photoView.setDrawingCacheEnabled(true);
            Bitmap cache = photoView.getDrawingCache();
            previewBitmap = cache == null ? null : Bitmap.createBitmap(cache);
            // Files are written in doInBackground; onPostExecute then returns
            // selected_cover_filepath and origin_cover_path with RESULT_OK and finishes.
            new ForeTask() {
                @Override
                protected void doInBackground() {
                    selectedCoverPath = createCoverFilePath();
                    saveCoverBitmap(selectedCoverPath);
                }

                @Override
                protected void onPostExecute() {
                    Intent intent = new Intent();
                    intent.putExtra("selected_cover_filepath", selectedCoverPath);
                    intent.putExtra("origin_cover_path", originCoverPath);
                    ChooseVideoCoverActivity.this.setResult(RESULT_OK, intent);
                    ChooseVideoCoverActivity.this.finish();
                }
            }.execute();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video_cover);
        videoPath = getIntent().getStringExtra("video_path");
        LivingLog.log("ChooseVideoCoverActi", "onCreate:mVideoPath:" + videoPath);
        // video_infos must be a parcelable list of LocalVideoInfo; generateVideoThumbnails runs
        // after initView because it needs coversAdapter.
        videoInfos = getIntent().getParcelableArrayListExtra("video_infos");
        initView();
        generateVideoThumbnails();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Orders infos by ascending time; comparing rather than subtracting keeps the sign right
     * however large the values are.
     */
    private class LocalVideoInfoComparator implements Comparator<LocalVideoInfo> {

        @Override
        public int compare(LocalVideoInfo o1, LocalVideoInfo o2) {
            return o1.time > o2.time ? 1 : (o1.time == o2.time ? 0 : -1);
        }
    }
}
