/*
 * Keeps versioned resource packages in one cache directory. load() takes a gift effect model and
 * either reports it ready, unzips a zip already on disk, or queues a download whose result is
 * md5-checked, renamed to "<ver>.zip", unzipped into the cache directory and then removed.
 * Unzipping runs off the UI thread, on a private single-thread executor or the JobWorker IO pool,
 * and listener callbacks from that background work are posted back through JobWorker to the UI
 * thread. After a load attempt the optional LoadNextListener is told to start the next one when
 * the caller asks for chaining.
 */
package com.bralefen.gift.virtualimage;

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
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * Describe: 主播虚拟形象相关
 */
public class VirtualImageManager {

    /**
     * Lazily created by getInstance(); the private constructor makes sure the cache directory
     * exists.
     */
    private static VirtualImageManager instance;

    /**
     * Every path below is this string with the version appended directly, e.g. version "v2" gives
     * the folder cacheDir+"v2" and the archive cacheDir+"v2.zip".
     */
    final static String cacheDir = VirtualConfig.getVirtualDir();

    static {
        VirtualConfig.getVirtualDir();
    }

    /**
     * Single worker thread, so unzips of archives already on disk run one at a time in submission
     * order.
     */
    private ExecutorService executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.gift.virtualimage.VirtualImageManager");

    public interface OnVirtualLoadListener {
        void onLoaded(String ver);

        void onFailed(String ver);
    }

    private VirtualImageManager() {
        ensureCacheDir();
    }

    public static synchronized VirtualImageManager getInstance() {
        if (instance == null)
            instance = new VirtualImageManager();

        return instance;
    }

    /**
     * Set through setLoadNextListener and consulted after load attempts to chain the next one.
     */
    LoadNextListener loadNextListener;

    /**
     * Fires loadNext only when the caller asked for chaining and a listener has been set.
     */
    final void notifyNextLoad(boolean isNeedLoadNext) {
        if (isNeedLoadNext && loadNextListener != null) {
            loadNextListener.loadNext();
        }
    }

    /** Whether a resource unit (its folder under the cache dir) is downloaded and unzipped. */
    public boolean isResourceReady(String unit) {
        // A null or empty unit is never ready; otherwise readiness means the folder exists, with
        // no check of its contents.
        return !TextUtils.isEmpty(unit) && new File(cacheDir + unit).isDirectory();
    }

    private void ensureCacheDir() {
        String dir = cacheDir;
        File cacheFile = new File(dir);
        if (cacheFile.exists())
            return;

        try {
            cacheFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unzips an archive already at cacheDir+ver+".zip" on the executor, posts the result to the UI
     * thread, then deletes the archive whether or not unzipping succeeded, so a failed archive is
     * not reused by a later load.
     */
    private void submitLoad(final GiftEffectModel model, final OnVirtualLoadListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String targetDir = cacheDir + model.ver;
                String zipPath = targetDir + ".zip";

                final boolean success = FileUtilsLite.unzip(zipPath, cacheDir);
                JobWorker.submitOnUiThread(new JobWorker.Task() {
                    @Override
                    public void onComplete(Object obj) {
                        if (listener != null) {
                            if (success) {
                                listener.onLoaded(model.ver);
                            } else {
                                listener.onFailed(model.ver);
                            }
                        }
                    }
                });

                FileUtilsLite.deletePath(zipPath);
            }
        });
    }

    public void load(final GiftEffectModel model, final OnVirtualLoadListener listener, final boolean isNeedLoadNext) {
        // A null model, or one that isValidZip rejects, fails at once on the caller's thread, with
        // a null version when there is no model.
        if (model == null || !model.isValidZip()) {
            if (listener != null) {
                listener.onFailed(model != null ? model.ver : null);
            }
            notifyNextLoad(isNeedLoadNext);
            return;
        }

        final String cacheDirPath = cacheDir;
        final String ver = model.ver;
        final String path = cacheDirPath + ver;
        final String url = model.url;

        // A version VirtualConfig does not accept is reported as loaded, not failed, and nothing
        // is downloaded.
        if (isVersionInvalid(ver)) {
            if (listener != null) {
                listener.onLoaded(ver);
            }
            notifyNextLoad(isNeedLoadNext);
            return;
        }

        // A leftover archive is unzipped instead of downloaded again; the next load is triggered
        // right away without waiting for that unzip.
        if (isZipDownloaded(ver)) {
            submitLoad(model, listener);
            notifyNextLoad(isNeedLoadNext);
            return;
        }

        // Every failure path of onDownloadSucceed re-enters onDownloadFailed on the UI thread with
        // its own code (3 missing file, 6 md5 mismatch, 5 rename, 4 unzip or exception), so
        // failure reporting and failure chaining live in one place.
        final OnDownloadingListener fileDownloadLisenter = new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask fileTask, int e, String message) {

                // Same rule as in load(): an unaccepted version is reported as loaded and is
                // neither reported as an error nor recorded as a failure.
                if (isVersionInvalid(ver)) {
                    if (listener != null) {
                        listener.onLoaded(ver);
                    }
                } else {
                    GiftUtil.reportDownloadError(e, ver);
                    if (listener != null) {
                        listener.onFailed(ver);
                        LogManager.getInstance2().d("faceU, download failed url:" + ver + ", e:" + e);
                    }
                    GiftBaseCache.recordDownloadFailure(ver, url, e, model.md5);
                    LogManager.getInstance2().d("gift-res,faceu download failed! url:" + url + ", ver:" + ver + ", md5:" + model.md5 + ", type:" + e);
                }
                // Runs for both outcomes, so a failed download still lets the chain move on.
                notifyNextLoad(isNeedLoadNext);
            }

            @Override
            public void onDownloadSucceed(final FileDownloadTask fileTask, final File downloadedFile) {
                // Kept so the IO-thread code below can route its failures back through this
                // listener's onDownloadFailed.
                final OnDownloadingListener self = this;
                JobWorker.submit_IO(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or non-regular downloaded file becomes failure code 3, and any
                        // stale archive for this version is removed first.
                        if (downloadedFile == null || !downloadedFile.exists() || !downloadedFile.isFile()) {
                            FileUtilsLite.deletePath(new File(path) + ".zip");
                            JobWorker.submitOnUiThread(new JobWorker.Task() {
                                @Override
                                public void onComplete(Object obj) {
                                    new HttpError("[download failed]").setErrorCode(3);
                                    self.onDownloadFailed(fileTask, 3, "[download failed]");
                                }
                            });
                            return;
                        } else if (hasCachedFiles(ver)) {
                            // An unpacked folder with files from an earlier load is removed so the
                            // new archive's contents replace it rather than mix with it.
                            FileUtilsLite.deletePath(path);
                        }

                        try {
                            String fileMd5 = SecurityUtils.getFileMd5(downloadedFile);
                            // An empty expected md5 skips the check; otherwise the hash must match
                            // ignoring case, so upper- and lower-case hex digests agree.
                            if (!TextUtils.isEmpty(model.md5) && !model.md5.equalsIgnoreCase(fileMd5)) {
                                //md5校验失败，删除该文件，防止下次读到该文件
                                FileUtilsLite.deleteFile(downloadedFile);
                                JobWorker.submitOnUiThread(new JobWorker.Task() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        self.onDownloadFailed(fileTask, 6, StringUtils.getString(R.string.ai7));
                                    }
                                });
                                return;
                            }

                            boolean success = false;
                            File zip = new File(path + ".zip");
                            // Moving the download to cacheDir+ver+".zip" gives it the name that
                            // submitLoad and isZipDownloaded look for.
                            if (!downloadedFile.renameTo(zip)) {
                                FileUtilsLite.deletePath(new File(path) + ".zip");
                                JobWorker.submitOnUiThread(new JobWorker.Task() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        self.onDownloadFailed(fileTask, 5, StringUtils.getString(R.string.ajf));
                                    }
                                });
                                return;
                            }

                            // The archive is deleted after unzipping in both outcomes; success
                            // posts onLoaded to the UI thread.
                            if (!FileUtilsLite.unzip(zip.getAbsolutePath(), cacheDir)) {
                                FileUtilsLite.deletePath(new File(path) + ".zip");
                                JobWorker.submitOnUiThread(new JobWorker.Task() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        self.onDownloadFailed(fileTask, 4, StringUtils.getString(R.string.akd));
                                    }
                                });

                            } else {
                                FileUtilsLite.deletePath(new File(path) + ".zip");
                                success = true;
                                JobWorker.submitOnUiThread(new JobWorker.Task() {
                                    @Override
                                    public void onComplete(Object obj) {
                                        if (listener != null) {
                                            listener.onLoaded(ver);
                                        }
                                    }
                                });
                            }

                            // Only success chains from here, directly on the IO thread; failures
                            // chain through onDownloadFailed instead.
                            if (success) {
                                if (isNeedLoadNext && loadNextListener != null) {
                                    loadNextListener.loadNext();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from hashing, renaming or unzipping deletes the
                            // archive and reports code 4.
                            FileUtilsLite.deletePath(new File(path) + ".zip");
                            JobWorker.submitOnUiThread(new JobWorker.Task() {
                                @Override
                                public void onComplete(Object obj) {
                                    self.onDownloadFailed(fileTask, 4, StringUtils.getString(R.string.akd));
                                }
                            });
                        }


                    }
                });
            }
        };

        // Queued under the version as its key with the cache directory as target; results arrive
        // in fileDownloadLisenter.
        PreDownloadManager.getInstance().enqueueDownload(
                ver,
                url,
                cacheDirPath,
                80,
                PreDownloadPriority.giftDelay,
                PreDownloadPriority.limitSpeed,
                fileDownloadLisenter,
                null,
                "gift_virtual");
        // Recorded after queueing; the failure path records through recordDownloadFailure with the
        // same version and url.
        GiftBaseCache.recordDownloadStart(model.ver, model.url);
    }

    /**
     * True while a downloaded archive has not yet been unzipped and removed.
     */
    public boolean isZipDownloaded(String ver) {
        return new File(cacheDir + ver + ".zip").exists();
    }

    public boolean isVersionInvalid(String ver) {
        return !VirtualConfig.isValidVersion(ver);
    }

    /**
     * Takes a name relative to the cache directory; an existing but empty folder is deleted as a
     * side effect and reported as false.
     */
    public boolean hasCachedFiles(String path) {
        File file = new File(cacheDir + path);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        String[] files = file.list();
        if (files == null || files.length <= 0) {
            file.delete();
            return false;
        }

        return true;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }
}
