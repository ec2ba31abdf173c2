/*
 * Process-wide manager that makes face animation effects available on local storage, keyed by each
 * model's version string. requestEffect looks first for an extracted folder, then for a cached
 * zip, and otherwise downloads through the shared pre-download manager. A download is checked
 * against the model's md5, renamed to a version-named zip and unzipped, and the listener is told
 * the result on the UI thread. Versions in flight are tracked in downloadingVersions. Each request
 * calls notifyLoadNext once it is resolved or handed off, so an auto-driven preload chain can move
 * to its next item.
 */
package com.bralefen.gift.faceanim;

import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.logfile.LogManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.network.HttpError;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class FaceAnimManager {
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls build only one
     * instance.
     */
    private static FaceAnimManager instance;
    /**
     * Single-thread executor, so cached zips are unzipped one at a time, in submission order.
     */
    private ExecutorService executor;
    /**
     * A version is added when its download is enqueued and removed once it succeeds or fails;
     * isDownloading reads this set.
     */
    HashSet<String> downloadingVersions = new HashSet<>();

    private FaceAnimManager() {
        executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.gift.faceanim.FaceAnimManager");
        // A .nomedia file tells Android's media scanner to skip this folder, so effect assets stay
        // out of galleries.
        createNoMediaFile();
    }

    public synchronized static FaceAnimManager getInstance() {
        if (instance == null)
            instance = new FaceAnimManager();
        return instance;
    }

    public interface OnFaceULoadListener {
        void onLoadSuccess(String ver);

        void onLoadFailed(String ver);
    }

    /**
     * Set through setLoadNextListener; while it is null, notifyLoadNext does nothing.
     */
    LoadNextListener loadNextListener;

    /**
     * Advances the preload chain only for requests made with auto true, so a manual request never
     * triggers the next preload.
     */
    final void notifyLoadNext(boolean auto) {
        if (auto && loadNextListener != null) {
            loadNextListener.loadNext();
        }
    }

    private void createNoMediaFile() {
        String path = FileUtilsLite.getFaceUPath();
        File noMediaFile =
                new File(path, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                // A failure here is only logged; the folder then lacks the marker, but the manager
                // still works.
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unzips an already downloaded version zip into the face animation root on the executor,
     * reports the outcome on the UI thread, then deletes the zip whatever the outcome. With a null
     * listener it returns at once and the zip stays on disk.
     */
    private void loadCachedZip(final GiftEffectModel model, final OnFaceULoadListener listener) {
        if (listener == null)
            return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String root = FileUtilsLite.getFaceUPath();
                final String dstDirPath = root + File.separator + model.ver;
                if (listener != null) {
                    // The result is held in a final local so the UI task posted next can read it.
                    final boolean success = FileUtilsLite.unzip(dstDirPath + ".zip", root);
                    JobWorker.submitOnUiThread(new JobWorker.Task() {
                        @Override
                        public void onComplete(Object result) {
                            if (listener != null) {
                                if (success) {
                                    listener.onLoadSuccess(model.ver);
                                } else {
                                    listener.onLoadFailed(model.ver);
                                }
                            }
                        }
                    });
                    // The delete runs on the executor right after posting, so it may finish before
                    // the UI callback runs; the listener only receives the version, not the zip.
                    FileUtilsLite.deleteFilePath(dstDirPath + ".zip");
                }
            }
        });
    }

    /**
     * Covers only downloads started by requestEffect that have not yet reached their success or
     * failure handling.
     */
    public boolean isDownloading(String ver) {
        return downloadingVersions.contains(ver);
    }

    /**
     * Resolves one effect and reports through listener, which may be null. A null model, or one
     * whose isValidZip is false, fails at once with its version, or with null for a null model. An
     * extracted folder takes priority over a zip, and a zip over a download; auto decides whether
     * the preload chain advances when the request settles.
     */
    public void requestEffect(final GiftEffectModel model, final OnFaceULoadListener listener, final boolean auto) {
        if (model == null || !model.isValidZip()) {
            if (listener != null) {
                listener.onLoadFailed(model == null ? null : model.ver);
            }
            notifyLoadNext(auto);
            return;
        }

        final String dstDir = FileUtilsLite.getFaceUPath();
        final String ver = model.ver;

        final String dstDirPath = dstDir + ver;
        final String downloadUrl = model.url;

        if (isExtracted(ver)) {
            if (listener != null) {
                listener.onLoadSuccess(ver);
            }
            notifyLoadNext(auto);
            return;
        }
        if (hasZip(ver)) {
            loadCachedZip(model, listener);
            // The chain moves on right away, before the background unzip has finished.
            notifyLoadNext(auto);
            return;
        }

        // Added before enqueueing so that isDownloading is true while the download runs;
        // requestEffect itself never consults this set.
        downloadingVersions.add(ver);
        PreDownloadManager.getInstance().enqueueDownload(ver, downloadUrl, dstDir, 80, PreDownloadPriority.giftDelay, PreDownloadPriority.limitSpeed,
                new OnDownloadingListener() {

                    @Override
                    public void onDownloadSucceed(final FileDownloadTask task, final File target) {
                        // Verification, rename and unzip run on JobWorker's IO pool, off the main
                        // thread; each outcome is posted back to the UI thread.
                        JobWorker.submit_IO(new Runnable() {
                            @Override
                            public void run() {
                                if (target != null && target.exists() && target.isFile()) {
                                    try {
                                        // verify the downloaded file against the expected md5
                                        String md5 = SecurityUtils.getFileMd5(target);
                                        // An empty expected md5 skips the check; otherwise a
                                        // case-insensitive mismatch deletes the file and fails
                                        // with code 6.
                                        if (!TextUtils.isEmpty(model.md5) && !model.md5.equalsIgnoreCase(md5)) {
                                            FileUtilsLite.deleteFile(target);
                                            JobWorker.submitOnUiThread(new JobWorker.Task() {
                                                @Override
                                                public void onComplete(Object result) {
                                                    onDownloadFailed(task, 6, StringUtils.getString(R.string.face_anim_md5_error));
                                                }
                                            });
                                            return;
                                        }

                                        // Decides whether the success tail below runs. The
                                        // unzip-failure path clears it because onDownloadFailed
                                        // already removes the version and advances the chain,
                                        // which would otherwise happen twice.
                                        boolean succeed = true;
                                        File dstFile = new File(dstDirPath + ".zip");
                                        // renameTo signals failure by returning false rather than
                                        // throwing; that case fails with code 5.
                                        boolean b = target.renameTo(dstFile);
                                        if (b) {
                                            // Without a listener the renamed zip is kept, not
                                            // unzipped, so a later request finds it through hasZip
                                            // and unzips it via loadCachedZip.
                                            if (listener != null) {
                                                boolean result = FileUtilsLite.unzip(dstFile.getAbsolutePath(), FileUtilsLite.getFaceUPath());
                                                if (result) {
                                                    JobWorker.submitOnUiThread(new JobWorker.Task() {
                                                        @Override
                                                        public void onComplete(Object result) {

                                                            if (listener != null) {
                                                                listener.onLoadSuccess(ver);
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    succeed = false;

                                                    // Removes any partly extracted version folder before
                                                    // code 4 is reported.
                                                    FileUtilsLite.deleteFile(new File(dstDirPath));
                                                    JobWorker.submitOnUiThread(new JobWorker.Task() {
                                                        @Override
                                                        public void onComplete(Object result) {
                                                            onDownloadFailed(task, 4, StringUtils.getString(R.string.face_anim_unzip_error));
                                                        }
                                                    });

                                                }
                                                // The zip is removed after any unzip attempt,
                                                // successful or not, so that only the extracted
                                                // folder remains.
                                                FileUtilsLite.deleteFile(dstFile);
                                            }
                                            // Also true when there was no listener, so the version
                                            // is cleared and the chain advances in that case too.
                                            if (succeed) {
                                                JobWorker.submitOnUiThread(new JobWorker.Task() {
                                                    @Override
                                                    public void onComplete(Object result) {
                                                        downloadingVersions.remove(ver);
                                                        notifyLoadNext(auto);
                                                    }
                                                });
                                            }
                                        } else {

                                            JobWorker.submitOnUiThread(new JobWorker.Task() {
                                                @Override
                                                public void onComplete(Object result) {
                                                    onDownloadFailed(task, 5, StringUtils.getString(R.string.face_anim_rename_error));
                                                }
                                            });
                                        }
                                    } catch (final Exception e) {
                                        // Any exception from hashing, renaming or unzipping is
                                        // reported as an unzip error with code 4.
                                        JobWorker.submitOnUiThread(new JobWorker.Task() {
                                            @Override
                                            public void onComplete(Object result) {
                                                onDownloadFailed(task, 4, StringUtils.getString(R.string.face_anim_unzip_error));
                                            }
                                        });
                                    }
                                } else {
                                    // Reached when the target is null, missing or not a regular
                                    // file, and reported with code 3.
                                    JobWorker.submitOnUiThread(new JobWorker.Task() {
                                        @Override
                                        public void onComplete(Object result) {

                                            new HttpError("[download failed]").setErrorCode(3);
                                            onDownloadFailed(task, 3, "[download failed]");
                                        }
                                    });
                                }
                            }
                        });

                    }

                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int httpStatus, String message) {

                        FileUtilsLite.deleteFile(new File(dstDirPath));
                        // If the version folder still has entries after the delete attempt, the
                        // effect is reported as loaded instead of failed.
                        if (isExtracted(ver)) {
                            if (listener != null) {
                                listener.onLoadSuccess(ver);
                            }
                        } else {
                            if (listener != null) {
                                // The failure event is reported only when a listener is present,
                                // while the failure record and log line below are written
                                // regardless.
                                GiftUtil.reportEvent(30, ver);
                                listener.onLoadFailed(ver);
                                LogManager.getInstance2().d("faceU, download failed url:" + ver + ", e:" + httpStatus);
                            }
                            GiftBaseCache.recordDownloadFailure(ver, downloadUrl, httpStatus, model.md5);
                            LogManager.getInstance2().d("gift-res,faceu download failed! url:" + downloadUrl
                                    + ", ver:" + ver + ", md5:" + model.md5 + ", type:" + httpStatus);
                        }

                        // Each failure path ends here, so the version is cleared and the chain
                        // advances exactly once.
                        downloadingVersions.remove(ver);
                        notifyLoadNext(auto);
                    }
                }, null, "gift_face");

        // Recorded after the download has been enqueued, keyed by this version and url.
        GiftBaseCache.recordDownloadStart(model.ver, model.url);
    }

    /**
     * True whenever the version zip exists in the face animation folder; its contents are not
     * checked.
     */
    public boolean hasZip(String ver) {
        String path = FileUtilsLite.getFaceUPath() + ver + ".zip";
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Like isExtracted, but a cached zip also counts. An empty version folder with no zip returns
     * false and is deleted as a side effect.
     */
    public boolean hasResource(String ver) {
        String basePath = FileUtilsLite.getFaceUPath() + ver;
        String zipPath = basePath +".zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            return true;
        }
        File baseFile = new File(basePath);
        if (baseFile.exists() && baseFile.isDirectory()){
            String[] list = baseFile.list();
            if (list != null && list.length>0){
                return true;
            }else {
                baseFile.delete();
            }
        }
        return false;
    }



    /**
     * A version counts as extracted only if its folder exists and lists at least one entry; an
     * empty folder is deleted so it cannot block a fresh download.
     */
    public boolean isExtracted(String ver) {
        String basePath = FileUtilsLite.getFaceUPath() + ver;
        File baseFile = new File(basePath);
        if (baseFile.exists() && baseFile.isDirectory()){
            String[] list = baseFile.list();
            if (list != null && list.length>0){
                return true;
            }else {
                baseFile.delete();
            }
        }
        return false;
    }

    /**
     * Replacing the listener affects each later notifyLoadNext, including those from downloads
     * already in flight.
     */
    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }
}
