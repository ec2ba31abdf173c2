package com.bralefen.districtrank.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.JobWorker;

import java.io.File;

/**
 * Saves the district-rank card that H5 pages share as an image.
 */
public class DistrictRankUtil {

    /**
     * Writes bitmap as a PNG into the app's no-media cache directory on a worker thread and
     * recycles it; the callback gets the file path (and userIconUrl) on the main thread, or
     * onImageFailed when the bitmap is invalid or can't be written.
     */
    public static void saveRankImage(Context context, final String userIconUrl, final Bitmap bitmap,
                                     final LiveHostRankCallback callback) {
        if (!BitmapUtilsLite.isValid(bitmap)) {
            if (callback != null) {
                callback.onImageFailed();
            }
            return;
        }
        final String dir = GlobalFunctionsLite.getNoMediaDirectory(context);
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                File file = new File(dir, "district_rank_" + System.currentTimeMillis() + ".png");
                boolean saved = BitmapUtilsLite.saveBitmap(bitmap, file, 100, Bitmap.CompressFormat.PNG);
                bitmap.recycle();
                return saved ? file.getAbsolutePath() : null;
            }

            @Override
            public void onComplete(String path) {
                if (callback == null) {
                    return;
                }
                if (path != null) {
                    callback.onImageSaved(path, userIconUrl);
                } else {
                    callback.onImageFailed();
                }
            }
        });
    }
}
