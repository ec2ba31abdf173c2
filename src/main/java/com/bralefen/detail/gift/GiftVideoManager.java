/*
 * A process-wide singleton that makes sure a gift effect package, keyed by its ver, is available
 * as an unpacked directory, and reports that directory to an OnDownloadPngListener. A request is
 * served first from an unpacked directory, then from a cached zip unzipped on a private
 * single-thread executor, and otherwise it is queued with PreDownloadManager. A downloaded file is
 * md5-checked, renamed to a zip, unzipped on the JobWorker IO pool, and the zip is then deleted.
 * Vers in flight are kept in pendingVers, guarded by synchronizing on the set. When a request
 * carries isReleasePlayerLock, the LoadNextListener is told to load the next item once that
 * request settles.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.logfile.LogManager;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class GiftVideoManager {

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a half-built manager.
     */
    private static volatile GiftVideoManager instance;

    /**
     * Single thread: extractions from the cached zip run one at a time and off the caller's
     * thread.
     */
    private ExecutorService executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.detail.gift.GiftVideoManager");

    /**
     * Every access synchronizes on the set itself, because it is touched from the caller thread,
     * download callbacks and the IO pool.
     */
    HashSet<String> pendingVers = new HashSet<>();

    private LoadNextListener loadNextListener;

    /**
     * Runs once, on the first getInstance, to make sure the download root holds a .nomedia file.
     */
    private GiftVideoManager() {
        initNoMediaFile();
    }

    /**
     * For ver "abc" this returns base + "/abc/" and creates that directory if it is missing. The
     * trailing separator lets callers append file names directly.
     */
    final String getGiftDir(String ver) {
        String p = getBaseDir() + File.separator + ver + File.separator;
        FileUtilsLite.ensureDir(p);
        return p;
    }

    static String getBaseDir() {
        final String GIFT_DIR_NAME = "faceeff";
        // The name is appended with no separator, so any separator has to come from
        // getNoMediaDirectory.
        String p = GlobalFunctionsLite.getNoMediaDirectory(BaseApplication.getContext()) + GIFT_DIR_NAME;
        FileUtilsLite.ensureDir(p);
        return p;
    }

    public static final GiftVideoManager getInstance() {
        if(instance == null) {
            synchronized (GiftVideoManager.class) {
                if(instance == null) {
                    instance = new GiftVideoManager();
                }
            }
        }
        return instance;
    }

    final void notifyLoadNext(boolean isLoadNext){
        if (isLoadNext && loadNextListener != null){
            loadNextListener.loadNext();
        }
    }

    private void initNoMediaFile() {
        String noMediaFolder = FileUtilsLite.getDownloadRootDir();
        FileUtilsLite.ensureDir(noMediaFolder);
        File noMediaFile = new File(noMediaFolder, ".nomedia");
       // A failure to create the file is only printed, and the manager keeps working without it.
       if (!noMediaFile.exists()){
           try {
               noMediaFile.createNewFile();

           } catch (IOException e) {
               e.printStackTrace();
           }
       }
    }

    //从zip包中解压
    private void loadFromZip(final GiftEffectModel effectModel, final OnDownloadPngListener pngListener) {
        // With no listener nothing is unzipped, so the cached zip stays in place.
        if(pngListener == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final String cacheDir = FileUtilsLite.getEffectCacheDir();
                // No separator goes between cacheDir and ver, matching the path isZipExists
                // checks. On success the reported directory is cacheDir + ver + separator.
                final String giftDir = cacheDir + effectModel.ver;
                if(pngListener != null) {
                    // The zip is deleted whether or not unzipping worked. A broken zip is
                    // therefore not retried from the cache, and the next request falls through to
                    // a fresh download.
                    if(FileUtilsLite.unzip(giftDir + ".zip",cacheDir)) {
                        pngListener.onSuccess(effectModel, giftDir + File.separator);
                    } else {
                        pngListener.onFailure(effectModel);
                    }
                    //删除zip包
                    FileUtilsLite.deleteFileByPath(giftDir + ".zip");
                }
            }
        });
    }

    /**
     * True from just before the download is queued until its success or failure handling removes
     * the ver.
     */
    public boolean isDownloading(String ver){
        synchronized (pendingVers) { return pendingVers.contains(ver); }
    }

    //下载礼物 失败调用pngListener.onFailure()
    public void download(final GiftEffectModel giftEffectModel, final OnDownloadPngListener pngListener) {
        // Passes false, so a plain download never triggers loadNext.
        downloadInternal(giftEffectModel, pngListener, false);
    }

    /**
     * Every exit either reports to the listener or hands that to a later callback, and every exit
     * calls notifyLoadNext. An invalid model or a non-zip package fails at once.
     */
    public void downloadInternal(final GiftEffectModel giftEffectModel, final OnDownloadPngListener pngListener, final boolean isReleasePlayerLock) {
        //判断传过来地址是否合法的zip包
        if(giftEffectModel != null && giftEffectModel.isValidZip()) {
            final String ver = giftEffectModel.ver;
            //判断解压包或zip包是否已存在
            if(isDirReady(ver)) {
                if (pngListener != null){
                    pngListener.onSuccess(giftEffectModel, getGiftDir(ver));
                }
                notifyLoadNext(isReleasePlayerLock);
                return;
            } else if(isZipExists(ver)) {
                // loadFromZip is asynchronous, so loadNext fires before its unzip completes.
                loadFromZip(giftEffectModel, pngListener);
                notifyLoadNext(isReleasePlayerLock);
                return;
            }
            //存在 就先出去  不存在下载
            final String downloadPath = getBaseDir() + File.separator + ver;
            // Added before enqueueing so isDownloading is already true while the task waits in the
            // queue.
            synchronized (pendingVers) { pendingVers.add(ver); }// 把version号保存在集合中
            PreDownloadManager.getInstance().enqueueDownload(ver,
                    giftEffectModel.url, getBaseDir(), 80, PreDownloadPriority.giftDelay, PreDownloadPriority.limitSpeed, new OnDownloadingListener() {
                @Override
                public void onDownloadFailed(FileDownloadTask task, final int type, String message) {
                    //删除缓存
                    FileUtilsLite.deleteFile(new File(FileUtilsLite.getEffectCacheDir() + File.separator + giftEffectModel.ver + ".zip"));
                    //检查本地是否已经下载成功
                    if(isDirReady(giftEffectModel.ver)) {
                        if(pngListener != null) {
                            pngListener.onSuccess(giftEffectModel, getGiftDir(giftEffectModel.ver));
                        }
                    } else {
                        if(pngListener != null) {
                            pngListener.onFailure(giftEffectModel);
                        }
                        GiftBaseCache.recordDownloadFailure(ver, giftEffectModel.url, type, giftEffectModel.md5);
                        LogManager.getInstance2().d("gift-res, download failed! url:" + giftEffectModel.url + ", ver:" + giftEffectModel.ver + ", md5:" + giftEffectModel.md5 + ", type:" + type);

                    }
                    synchronized (pendingVers) { pendingVers.remove(ver); }
                    notifyLoadNext(isReleasePlayerLock);
                }

                @Override
                public void onDownloadSucceed(FileDownloadTask task, final File downloadedFile) {
                    // Hashing and unzipping are moved to the IO pool instead of running on the
                    // download callback's thread.
                    JobWorker.submit_IO(new Runnable() {
                        @Override
                        public void run() {
                            File file = downloadedFile;
                            Log.e("dev-preload", "[png] ver:" + giftEffectModel.ver + ", load success 1=" + file.getAbsolutePath() + "-" + file.exists() + "-" + file.isFile());
                            if (file != null && file.exists() && file.isFile()) {
                                try {
                                    Log.e("dev-preload", "[png] ver:" + giftEffectModel.ver + ", load success");
                                    String md5 = SecurityUtils.getFileMd5(file);
                                    // The check runs only when the model carries an md5, and the
                                    // comparison ignores case. A mismatching file is deleted
                                    // before the failure is reported.
                                    if (!TextUtils.isEmpty(giftEffectModel.md5) && !giftEffectModel.md5.equalsIgnoreCase(md5)) {
                                        FileUtilsLite.deleteFile(file);
                                        //md5校验失败
                                        onDownloadFailed(task, 6, StringUtils.getString(R.string.ai7));
                                        return;
                                    }

                                    File zipFile = new File(downloadPath + ".zip");
                                    boolean rename = file.renameTo(zipFile);
                                    if (rename) {
                                        boolean isSuccess = true;
                                        // With no listener the renamed zip is kept and nothing is
                                        // extracted, yet the request still counts as a success
                                        // below.
                                        if (pngListener != null) {
                                            //解压缩
                                            boolean unzip = FileUtilsLite.unzip(zipFile.getAbsolutePath(), getBaseDir());
                                            if (unzip) {
                                                //解压成功回调
                                                pngListener.onSuccess(giftEffectModel, getGiftDir(giftEffectModel.ver));

                                            } else {
                                                // The partial directory is removed. The failure
                                                // handler already clears pendingVers and notifies
                                                // loadNext, so isSuccess is set false to skip doing
                                                // both again.
                                                FileUtilsLite.deleteFile(new File(downloadPath));
                                                //解压失败
                                                isSuccess = false;
                                                onDownloadFailed(task, 4, StringUtils.getString(R.string.akd));
                                            }
                                            // The zip is deleted after every extraction attempt,
                                            // successful or not.
                                            FileUtilsLite.deleteFile(zipFile);
                                        }
                                        if (isSuccess) {
                                            synchronized (pendingVers) { pendingVers.remove(ver); }
                                            notifyLoadNext(isReleasePlayerLock);
                                        }
                                    } else {
                                        //改名失败
                                        onDownloadFailed(task, 5, StringUtils.getString(R.string.ajf));
                                    }
                                } catch (Exception e) {
                                    //补偿策略 通知上次解压失败
                                    onDownloadFailed(task, 4, StringUtils.getString(R.string.akd));
                                }
                            } else {
                                onDownloadFailed(task, 3, StringUtils.getString(R.string.ai7));
                            }
                        }
                    });
                }
            }, null, "gift_video");
            // Recorded after the task is queued, paired with recordDownloadFailure in the failure
            // path.
            GiftBaseCache.recordDownloadStart(ver, giftEffectModel.url );

        } else {
            if(pngListener != null) {
                pngListener.onFailure(giftEffectModel);
            }
            notifyLoadNext(isReleasePlayerLock);
        }
    }

    public boolean isZipExists(String ver) {
        // Same cache-directory path that loadFromZip unzips and deletes.
        final String cacheZipPath = FileUtilsLite.getEffectCacheDir() + ver + ".zip";
        File zipFile = new File(cacheZipPath);
        return zipFile.exists();
    }

    //是否已缓存了zip包或者解压包
    public boolean isCached(String ver) {
        final String cacheDir = FileUtilsLite.getEffectCacheDir();
        final String giftDir = cacheDir + ver;
        final String cacheZipPath = giftDir + ".zip";
        File cacheZipFile = new File(cacheZipPath);
        if(cacheZipFile.exists()) {//判断zip包是否存在
            return true;
        } else {//判断zip包是否解压完成
            File temp = new File(giftDir);
            if(temp.exists() && temp.isDirectory()) {
                String[] files = temp.list();
                if(files != null && files.length > 0) {
                    return true;
                } else {
                    temp.delete();
                }
            }
        }
        return false;
    }

    //判断解压包是否存在(并且目录不为空)
    public boolean isDirReady(String ver) {
        final String cacheDir = FileUtilsLite.getEffectCacheDir();
        final String giftDir = cacheDir + ver;
        //判断zip包是否解压完成
        File temp = new File(giftDir);
        if(temp.exists() && temp.isDirectory()) {
            String[] files = temp.list();
            if(files != null && files.length > 0) {
                return true;
            } else {
                temp.delete();
            }
        }
        return false;
    }

    /**
     * Makes the same three-way choice as downloadInternal, but on a JobWorker background thread
     * and without ever notifying loadNext. An invalid model reports onFailure, possibly with a
     * null model.
     */
    public void downloadAsync(final GiftEffectModel effectModel, final OnDownloadPngListener pngListener) {
        JobWorker.submit(new JobWorker.Task<Void>() {

            @Override
            public Void doInBackground() throws IOException, JSONException {
                if(effectModel == null || !effectModel.isValidZip()) {
                    if(pngListener != null) {
                        pngListener.onFailure(effectModel);
                    }
                    return null;
                }
                if(isDirReady(effectModel.ver)) {//直接回调路径
                    if(pngListener != null) {
                        pngListener.onSuccess(effectModel, getGiftDir(effectModel.ver));
                    }
                } else if(isZipExists(effectModel.ver)) {//解压
                    loadFromZip(effectModel, pngListener);
                } else { //下载
                    download(effectModel, pngListener);
                }
                return super.doInBackground();
            }
            @Override
            public void onComplete(Void aVoid) {
                super.onComplete(aVoid);
            }
        });
    }

    /**
     * Callbacks can arrive on the thread that called a download method, the unzip executor, the
     * JobWorker pools or the download callback thread, so implementations should not assume the
     * main thread.
     */
    public interface OnDownloadPngListener {
        /**
         * 下载成功回调
         * @param downloadPath : 下载成功后保存的目录路径
         */
        void onSuccess(GiftEffectModel effectModel, String downloadPath);

        /**
         * 下载失败回调
         */
        void onFailure(GiftEffectModel effectModel);
    }

    /**
     * Holds one listener, which replaces any earlier one. Passing null stops loadNext
     * notifications.
     */
    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }
}
