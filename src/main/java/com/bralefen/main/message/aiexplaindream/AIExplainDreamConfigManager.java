/*
 * Prepares the resource package for the AI dream-explanation feature. A config record names a zip
 * by its res URL, name and optional md5; the zip is downloaded into the shared resource download
 * directory, checked, unpacked into a folder named after the config, and reported through
 * OnDownloadAIConfigListener. One shared instance is used. prepareFromJson parses JSON and calls
 * prepareConfig, which moves to a background job and then either unpacks a zip that is already
 * present (loadCachedConfig) or calls download. Both paths delete the zip after an unzip attempt,
 * so the extracted folder is what persists. When a fresh download fails, download falls back to a
 * non-empty extracted folder.
 */
package com.bralefen.main.message.aiexplaindream;

import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.utils.JSONUtils;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.cloudcontrol.bean.AIExplainDreamConfigInfo;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtilsLite;
import com.qihoo.qchat.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class AIExplainDreamConfigManager {

    /**
     * Created lazily by getInstance; volatile so that the double-checked lock hands other threads
     * a fully constructed object.
     */
    private static volatile AIExplainDreamConfigManager instance;

    /**
     * A single worker thread for loadCachedConfig, so unpacks of cached zips run one at a time and
     * off the caller's thread.
     */
    private ExecutorService executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.main.message.aiexplaindream.AIExplainDreamConfigManager");
    /**
     * Reset to an empty string when a download ends, whether it fails or unpacks successfully.
     */
    String downloadKey;

    public interface OnDownloadAIConfigListener {
        void onSuccess(AIExplainDreamConfigInfo data, String configDir);

        void onError(AIExplainDreamConfigInfo info);
    }

    /**
     * Private so that instances come only from getInstance; constructing the manager makes sure
     * the resource root folder and its marker file exist.
     */
    private AIExplainDreamConfigManager() {
        initDirs();
    }
    /**
     * 解压目录，不存在则创建
     */
    final String getConfigDir(String extractDirName) {
        // Builds the path by plain concatenation, so the result is the same folder that
        // isDirNonEmpty checks for this name, and it ends with a separator.
        String path = getBaseDir() + extractDirName + File.separator;
        FileUtilsLite.createDir(path);
        return path;
    }

    /**
     * Serves as both the download target and the extraction root; it is created on each call so
     * callers can write into it without checking first.
     */
    private static String getBaseDir() {
        String path = FileUtilsLite.getResDownloadDir();
        FileUtilsLite.createDir(path);
        return path;
    }

    public final static AIExplainDreamConfigManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (AIExplainDreamConfigManager.class) {
                if (instance == null) {
                    instance = new AIExplainDreamConfigManager();
                }
            }
        }
        return instance;
    }

    private void initDirs() {
        String path = FileUtilsLite.getResRootDir();
        FileUtilsLite.createDir(path);
        // A .nomedia file in the root tells Android's media scanner not to index the downloaded
        // images and videos; if it cannot be created, the error is only printed and construction
        // continues.
        File nomedia = new File(path, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载已缓存的配置
     */
    private void loadCachedConfig(AIExplainDreamConfigInfo info, OnDownloadAIConfigListener callback) {
        // Callbacks from this path run on the executor thread, not the caller's thread, so
        // listeners must switch threads themselves before touching views.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String base = FileUtilsLite.getResDownloadDir();
                String dir = base + info.name;

                // The archive is extracted into the folder named after the config, which is the
                // same folder (base + name) that is reported and stored.
                boolean configLoadSuccess = FileUtilsLite.unzip(dir + ".zip", getConfigDir(info.name));
                if (configLoadSuccess) {
                    if (callback != null) {
                        callback.onSuccess(info, dir + File.separator);
                    }
                    // Only this cached-zip path records the extracted folder in preferences; the
                    // download path reports the folder through the callback alone.
                    PreferenceManagerLite.setChatGptResConfigFolderPath(dir + File.separator);
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
                // Runs after both success and failure, so a corrupt cached zip is removed and the
                // next call downloads again instead of failing on the same file.
                FileUtilsLite.deletePath(dir + ".zip");
            }
        });
    }

    /**
     * 下载配置资源包并解压
     */
    public void download(final AIExplainDreamConfigInfo info, final OnDownloadAIConfigListener callback) {
        // A missing record or an empty res URL is reported as an error at once, on the caller's
        // thread; info may be null in that callback.
        if (info == null || TextUtils.isEmpty(info.res)) {
            if (callback != null) {
                callback.onError(info);
            }
            return;
        }

        //本地zip包存在的话 先解压
        if (isZipCached(info.name)) {
            loadCachedConfig(info, callback);
        } else {
            // The downloaded file is renamed to targetPath + ".zip" before unpacking; that zip is
            // deleted after the unpack attempt, so the name is only temporary.
            final String targetPath = getBaseDir() + File.separator + info.name;
            PreDownloadManager.getInstance().enqueueDownload(info.name, info.res, getBaseDir(), 80,
                    PreDownloadPriority.giftDelay, PreDownloadPriority.limitSpeed, new OnDownloadingListener() {
                        @Override
                        public void onDownloadFailed(FileDownloadTask t, int code, String message) {
                            // Removes any partial or leftover zip so that isZipCached does not
                            // later treat it as a complete package.
                            FileUtilsLite.deleteFile(new File(FileUtilsLite.getResDownloadDir() + File.separator + info.name + ".zip"));
                            //异常有下载过东西
                            if (isDirNonEmpty(info.name)) {
                                if (callback != null) {
                                    callback.onSuccess(info, getConfigDir(info.name));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                            downloadKey = "";
                        }

                        @Override
                        public void onDownloadSucceed(FileDownloadTask t, final File file) {
                            // Hashing, renaming and unzipping are moved to an IO worker, so the
                            // success callback runs on that worker thread.
                            JobWorker.submit_IO(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("aiconfig-preload", "[reszip] id:" + info.id + ", name:" + info.name + ", res:" + info.res + ", md5:" + info.md5 + ", load success 1=" + file.getAbsolutePath() + "-" + file.exists() + "-" + file.isFile());
                                    // Each failure branch below calls onDownloadFailed with its
                                    // own code (3 missing file, 4 unzip error or exception, 5
                                    // rename failed, 6 md5 mismatch), so every failure also gets
                                    // the leftover-zip cleanup and the fallback to an existing
                                    // extracted folder.
                                    if (file != null && file.exists() && file.isFile()) {
                                        try {
                                            Log.e("aiconfig-preload", "[reszip] name:" + info.name + ", load success");
                                            String md5 = SecurityUtils.getFileMd5(file);
                                            // An empty md5 in the config skips verification;
                                            // otherwise the comparison ignores case, so an
                                            // upper-case hex digest still matches a lower-case
                                            // one.
                                            if (TextUtils.isEmpty(info.md5) || info.md5.equalsIgnoreCase(md5)) {
                                                boolean retrun = false;
                                                File zipFile = new File(targetPath + ".zip");
                                                if (file.renameTo(zipFile)) {
                                                    String srcPath = zipFile.getAbsolutePath();
                                                    boolean result = FileUtilsLite.unzip(srcPath, getConfigDir(info.name));
                                                    if (result) {
                                                        if (callback != null) {
                                                            callback.onSuccess(info, getConfigDir(info.name));
                                                        }
                                                        retrun = true;
                                                    } else {
                                                        FileUtilsLite.deleteFile(new File(targetPath));
                                                        onDownloadFailed(t, 4, StringUtilsLite.getString(R.string.unzip_error));
                                                    }
                                                    // Deleted whether or not the unzip worked; only the
                                                    // extracted folder is kept.
                                                    FileUtilsLite.deleteFile(zipFile);
                                                } else {
                                                    onDownloadFailed(t, 5, StringUtilsLite.getString(R.string.rename_error));
                                                }
                                                // Cleared here only on success, because the failure
                                                // routes already clear it inside onDownloadFailed.
                                                if (retrun) {
                                                    downloadKey = "";
                                                }
                                            } else {
                                                FileUtilsLite.deleteFile(file);
                                                onDownloadFailed(t, 6, StringUtilsLite.getString(R.string.download_error));
                                            }
                                        } catch (Exception e) {
                                            // Any exception from hashing, renaming or unzipping is
                                            // reported as an unzip error.
                                            onDownloadFailed(t, 4, StringUtilsLite.getString(R.string.unzip_error));
                                        }
                                    } else {
                                        onDownloadFailed(t, 3, StringUtilsLite.getString(R.string.download_error));
                                    }
                                }
                            });
                        }
                    }, null, "gift_video");
        }
    }

    /**
     * Returns null when the config has no name. Example: name "dream" and fileName "bg.png" give
     * base + separator + "dream" + separator + "bg.png"; a null fileName gives the folder path
     * with a trailing separator. The file's existence is not checked.
     */
    public String getFilePath(AIExplainDreamConfigInfo info, String fileName) {
        if (info == null || TextUtils.isEmpty(info.name)) {
            return null;
        }
        return getBaseDir() + File.separator + info.name + File.separator + (fileName == null ? "" : fileName);
    }

    /**
     * 本地zip 是否缓存该资源
     *
     * @param name name
     */
    public boolean isZipCached(String name) {
        // Looks for the download directory + name + ".zip", the same file loadCachedConfig
        // unpacks; a null name becomes the text "null" in the path.
        String path = FileUtilsLite.getResDownloadDir() + name + ".zip";
        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 解压文件夹检查该文件夹是否存在，且非空
     *
     * @param name name
     */
    public boolean isDirNonEmpty(String name) {
        String path = FileUtilsLite.getResDownloadDir() + name;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            String[] fileList = file.list();
            if (fileList != null && fileList.length > 0) {
                return true;
            }
            // An existing folder that is empty, or whose listing fails, is deleted here, so this
            // check has a side effect and then returns false.
            file.delete();
        }
        return false;
    }

    public void prepareConfig(AIExplainDreamConfigInfo configInfo, OnDownloadAIConfigListener listener) {
        // Moves the cached-or-download decision off the caller's thread; the same validation as in
        // download runs first, so an invalid record fails before any file access.
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() throws IOException, JSONException {
                if (configInfo == null || TextUtils.isEmpty(configInfo.res)) {
                    if (listener != null) {
                        listener.onError(configInfo);
                    }
                    return null;
                }
                if (isZipCached(configInfo.name)) {
                    loadCachedConfig(configInfo, listener);
                } else {
                    download(configInfo, listener);
                }
                // The job's result is not used, and completion does nothing beyond the base class.
                return super.doInBackground();
            }

            @Override
            public void onComplete(Void aVoid) {
                super.onComplete(aVoid);
            }
        });
    }


    public void prepareFromJson(String jsonPart, OnDownloadAIConfigListener listener) {
        // Empty input, or JSON that does not parse, returns silently without calling the listener.
        if (TextUtils.isEmpty(jsonPart)) {
            return;
        }
        AIExplainDreamConfigInfo aiInfo = JSONUtils.fromJson(AIExplainDreamConfigInfo.class, jsonPart);
        if (aiInfo == null) {
            return;
        }
        prepareConfig(aiInfo, listener);
    }

}
