/*
 * Fetches, unpacks and activates skin packages under a shared skin root folder, recording the
 * outcome in PreferenceManagerLite. prepareSkin and downloadSkin pick the cheapest route: an
 * unpacked folder is reported at once, a leftover zip is unpacked on the private executor,
 * otherwise the archive is queued with PreDownloadManager, checked against its MD5, renamed,
 * unpacked and deleted. Each path that reports success then calls loadConfig, which reads
 * config.json, keeps the skin only while the current time lies within beginTime and endTime,
 * stores the folder path and then has loadMainColors store main_colors.json. Skin names pass
 * isSkinNameInRoot first, so they resolve to a direct child of the root.
 */
package com.bralefen.cloudcontrol.bean;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.utils.JSONUtils;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.cloudcontrol.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtilsLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinConfigManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    private static volatile SkinConfigManager instance;

    /**
     * Construction creates the .nomedia marker, so the first getInstance call does file I/O on the
     * calling thread.
     */
    private SkinConfigManager() {
        createNoMediaFile();
    }

    /**
     * Single-thread executor used only by unzipLocalSkin, so local unzips run one at a time in
     * submission order.
     */
    private ExecutorService executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.cloudcontrol.bean.SkinConfigManager");

    /**
     * 获取皮肤文件夹路径
     *
     * @param skinName 皮肤名，唯一
     */
    final String getSkinDir(String skinName) {
        // Example: with a skin root of "/r/" and name "spring" this returns "/r/spring/" after
        // creating the folder; the root is concatenated directly, so a trailing separator on it is
        // relied on.
        String tempDir = getRootDir() + skinName + File.separator;
        FileUtilsLite.ensureDir(tempDir);
        return tempDir;
    }

    /**
     * 获取所有皮肤的主文件夹
     */
    private static String getRootDir() {
        String rootDir = FileUtilsLite.getSkinRootDir();
        FileUtilsLite.ensureDir(rootDir);
        return rootDir;
    }

    /**
     * 皮肤名须对应皮肤主文件夹下的直接子项
     */
    private static boolean isSkinNameInRoot(String skinName) {
        // Null or empty names are rejected before any path is built.
        if (TextUtils.isEmpty(skinName)) {
            return false;
        }
        try {
            // Canonical forms resolve ".", ".." and symbolic links, so a name such as "../x" or
            // "a/b" yields a parent other than the root and is rejected; an IOException while
            // resolving also rejects it.
            File root = new File(getRootDir()).getCanonicalFile();
            File skin = new File(root, skinName).getCanonicalFile();
            return root.equals(skin.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    public final static SkinConfigManager getInstance() {
        // The unlocked read skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (SkinConfigManager.class) {
                if (instance == null) {
                    instance = new SkinConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 放置 .nomedia文件防止相册识别
     */
    private void createNoMediaFile() {
        // The marker goes into FileUtilsLite's resource folder rather than the skin root; a
        // failure to create it is only printed.
        String dirString = FileUtilsLite.getResourceDir();
        FileUtilsLite.ensureDir(dirString);
        File nomedia = new File(dirString, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载皮肤回调监听
     */
    public interface OnDownloadSkinListener {
        /**
         * targetPath ends with a separator on every success path in this class, so callers can
         * append file names directly.
         */
        void onDownloadSuccess(SkinConfigInfo info, String targetPath);

        /**
         * info may be null when downloadSkin or prepareSkin rejects a null record.
         */
        void onDownloadFailed(SkinConfigInfo info);
    }

    /**
     * Runs on the private executor, and listener callbacks fire on that thread. The archive is
     * unpacked into the skin folder, as on the download path, and success reports that folder.
     * The zip is deleted whatever the outcome, so a failed unzip leads to
     * a fresh download next time.
     */
    private void unzipLocalSkin(SkinConfigInfo info, OnDownloadSkinListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the zip path from the raw skin root, the same name.zip form that
                // isZipExists checks.
                String rootDir = FileUtilsLite.getSkinRootDir();
                String path = rootDir + info.name;
                if (FileUtilsLite.unzip(path + ".zip", getSkinDir(info.name))) {
                    if (listener != null) {
                        listener.onDownloadSuccess(info, path + File.separator);
                    }
                    // The listener hears of success before the config is read, so preferences may
                    // not yet reflect this skin when the callback runs.
                    loadConfig(info);
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed(info);
                    }
                }
                FileUtilsLite.deleteFilePath(path + ".zip");
            }
        });
    }

    /**
     * 清除皮肤的PreferenceManagerLite配置数据
     */
    public void clearPreferences() {
        // Empties the stored skin record, folder path and colour text and marks the skin as not in
        // effect; clearExpiredSkins calls this after wiping the root folder.
        PreferenceManagerLite.setSkinConfig("");
        PreferenceManagerLite.setSkinConfigFolderPath("");
        PreferenceManagerLite.setSkinConfigColorsJson("");
        PreferenceManagerLite.setSkinConfigIsEffective(false);
    }

    /**
     * 创建 selected 和 unselected 两种状态的 StateListDrawable
     *
     * @param selectedDrawable 选中状态的 Drawable
     * @param normalDrawable    未选中状态的 Drawable
     * @return 创建的 StateListDrawable 对象
     */
    public StateListDrawable createStateDrawable(Drawable selectedDrawable, Drawable normalDrawable) {
        // Returns null when either drawable is missing, so callers must handle a null result.
        if (selectedDrawable == null || normalDrawable == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry and the empty state set matches
        // everything, so the selected entry has to be added before the default one.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    /**
     * 删除文件夹
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                // Sub-folders are emptied by recursion first because File.delete removes a
                // directory only when it is empty; delete results are not checked.
                for (int i = 0, len = files.length; i < len; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    public void deleteDir(String dir) {
        // Null or empty paths return without touching the file system.
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        deleteRecursively(file);
    }

    /**
     * 清除过期皮肤 和 偏好设置数据
     */
    public void clearExpiredSkins() {
        // Runs on JobWorker's IO queue; the whole skin root, with every unpacked skin and zip in
        // it, is removed before the preferences are cleared.
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                deleteDir(getRootDir());
                clearPreferences();
            }
        });
    }

    /**
     * Within this class it is only ever assigned an empty string, after a failure report or a
     * successful unzip on the download path.
     */
    String lastDownloadPath;

    /**
     * 根据资源链接下载皮肤文件，异步操作
     *
     * @param listener 下载结果回调
     */
    public void downloadSkin(SkinConfigInfo info, OnDownloadSkinListener listener) {
        // A null info, empty res or a name outside the root reports failure synchronously on the
        // caller's thread, passing info even when it is null.
        if (info == null || TextUtils.isEmpty(info.res) || !isSkinNameInRoot(info.name)) {
            if (listener != null) {
                listener.onDownloadFailed(info);
            }
            return;
        }

        final String skinName = info.name;

        //皮肤文件已解压可用
        if (isSkinExtracted(skinName)) {
            if (listener != null) {
                listener.onDownloadSuccess(info, getSkinDir(skinName));
            }
            loadConfig(info);
            return;
        }

        //皮肤文件下载好的zip文件
        if (isZipExists(skinName)) {
            unzipLocalSkin(info, listener);
            return;
        }
        //下载好后以皮肤名命名文件
        final String path = getRootDir() + File.separator + skinName;
        // Queues the download keyed by skin name into the skin root; results arrive through the
        // listener below, which does the verification and unpacking.
        PreDownloadManager.getInstance().enqueueDownload(skinName, info.res, getRootDir(),
                80,
                PreDownloadPriority.giftDelay, PreDownloadPriority.limitSpeed, new OnDownloadingListener() {

                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int errorCode, String errMsg) {
                        // Also called directly with codes 3 to 6 from the success handler. Any
                        // leftover name.zip is removed so the next attempt downloads afresh, and
                        // an already unpacked folder still counts as success.
                        String rootDir = FileUtilsLite.getSkinRootDir();
                        FileUtilsLite.deleteFile(new File(rootDir + File.separator + info.name + ".zip"));
                        if (isSkinExtracted(info.name)) {
                            if (listener != null) {
                                listener.onDownloadSuccess(info, getSkinDir(info.name));
                            }
                            loadConfig(info);
                        } else {
                            if (listener != null) {
                                listener.onDownloadFailed(info);
                            }
                        }
                        lastDownloadPath = "";
                    }

                    @Override
                    public void onDownloadSucceed(FileDownloadTask task, final File file) {
                        // Hashing and unpacking move to JobWorker's IO queue, so the listener
                        // callbacks from this path run there.
                        JobWorker.submit_IO(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("skinconfig-preload", "[reszip] id:" + info.id + ", name:" + info.name + ", res:" + info.res + ", md5:" + info.md5 + ", load success 1=" + file.getAbsolutePath() + "-" + file.exists() + "-" + file.isFile());
                                if (file != null && file.exists() && file.isFile()) {
                                    try {
                                        Log.e("skinconfig-preload", "[reszip] name:" + info.name + ", load success");
                                        String md5 = SecurityUtils.getFileMd5(file);
                                        // An empty expected MD5 skips the check; otherwise the
                                        // comparison ignores case, so upper- and lower-case hex
                                        // digests match.
                                        if (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(md5)) {
                                            FileUtilsLite.deleteFile(file);
                                            // The mismatched file is deleted, and onDownloadFailed
                                            // then also removes any name.zip and falls back to an
                                            // existing unpacked folder.
                                            onDownloadFailed(task, 6, StringUtilsLite.getString(R.string.skin_download_file_error));
                                            return;
                                        }
                                        File newZipFile = new File(path + ".zip");
                                        // A failed rename leaves the downloaded file where the
                                        // download manager put it and reports code 5.
                                        if (file.renameTo(newZipFile)) {
                                            String zipPath = newZipFile.getAbsolutePath();
                                            boolean isCopySuccess = false;
                                            if (FileUtilsLite.unzip(zipPath, getSkinDir(info.name))) {
                                                isCopySuccess = true;
                                                if (listener != null) {
                                                    listener.onDownloadSuccess(info, getSkinDir(info.name));
                                                }
                                                loadConfig(info);
                                            } else {
                                                // Removing the skin folder before reporting matters
                                                // because onDownloadFailed treats a non-empty folder
                                                // as a usable skin.
                                                FileUtilsLite.deleteFile(new File(path));
                                                onDownloadFailed(task, 4, StringUtilsLite.getString(R.string.skin_download_unzip_failed));
                                            }
                                            // The zip is removed after either outcome; on failure
                                            // lastDownloadPath has already been cleared inside
                                            // onDownloadFailed.
                                            FileUtilsLite.deleteFile(newZipFile);
                                            if (isCopySuccess) {
                                                lastDownloadPath = "";
                                            }
                                        } else {
                                            onDownloadFailed(task, 5, StringUtilsLite.getString(R.string.skin_download_rename_failed));
                                        }
                                    } catch (Exception e1) {
                                        // Any exception from hashing, renaming or unzipping is
                                        // reported with code 4, the same as an unzip failure.
                                        onDownloadFailed(task, 4, StringUtilsLite.getString(R.string.skin_download_unzip_failed));
                                    }
                                } else {
                                    // A missing or non-regular downloaded file is reported with
                                    // code 3.
                                    onDownloadFailed(task, 3, StringUtilsLite.getString(R.string.skin_download_file_error));
                                }
                            }
                        });
                    }
                }, null, "gift_video");
    }

    public void loadConfig(SkinConfigInfo info) {
        // Returns silently for a null info or a name outside the root; otherwise config.json is
        // read in doInBackground and parsed in onComplete.
        if (info == null || !isSkinNameInRoot(info.name)) {
            return;
        }
        final String jsonPath = getSkinDir(info.name) + SkinConfigInfo.FILE_CONFIG_JSON;
        JobWorker.submit(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return readTextFile(jsonPath);
            }

            @Override
            public void onComplete(String result) {
                super.onComplete(result);
                // readTextFile yields an empty string for a missing file, so the skin is then not
                // activated and no preference is written.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // optString gives an empty string for an absent key, which checkTimeValidity
                    // treats as not in effect; only an in-range skin gets its folder path stored
                    // and its colours loaded.
                    if (!checkTimeValidity(getSkinDir(info.name), object.optString("beginTime"), object.optString("endTime"))) {
                        return;
                    }
                    PreferenceManagerLite.setSkinConfigFolderPath(getSkinDir(info.name));
                    loadMainColors(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断zip压缩包是否已下载
     */
    public boolean isZipExists(String skinName) {
        // The name check runs first, so a name with separators or ".." cannot point the lookup
        // outside the root.
        if (!isSkinNameInRoot(skinName)) {
            return false;
        }
        String rootDir = FileUtilsLite.getSkinRootDir();
        String zipPath = rootDir + skinName + ".zip";
        if (new File(zipPath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 判断皮肤文件是否已解压
     */
    public boolean isSkinExtracted(String skinName) {
        if (!isSkinNameInRoot(skinName)) {
            return false;
        }
        String path = FileUtilsLite.getSkinRootDir() + skinName;
        File skinDir = new File(path);
        if (skinDir.exists() && skinDir.isDirectory()) {
            // An empty folder is deleted and reported as not extracted, so the caller falls
            // through to the zip or download route.
            String[] files = skinDir.list();
            if (files != null && files.length > 0) {
                return true;
            } else {
                skinDir.delete();
                return false;
            }
        }
        return false;
    }

    /**
     * 准备皮肤
     */
    public void prepareSkin(final SkinConfigInfo skinConfigInfo, final OnDownloadSkinListener listener) {
        // The whole decision runs in doInBackground, so the synchronous branches call the listener
        // on the thread JobWorker uses for it rather than on the caller's.
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() throws IOException, JSONException {

                if (skinConfigInfo == null || TextUtils.isEmpty(skinConfigInfo.res) || !isSkinNameInRoot(skinConfigInfo.name)) {
                    if (listener != null) {
                        listener.onDownloadFailed(skinConfigInfo);
                    }
                    return null;
                } else if (isSkinExtracted(skinConfigInfo.name)) {
                    if (listener != null) {
                        listener.onDownloadSuccess(skinConfigInfo, getSkinDir(skinConfigInfo.name));
                    }
                    loadConfig(skinConfigInfo);
                } else if (isZipExists(skinConfigInfo.name)) {
                    unzipLocalSkin(skinConfigInfo, listener);
                } else {
                    // downloadSkin repeats the same checks, which have already failed here, and
                    // then enqueues the download.
                    downloadSkin(skinConfigInfo, listener);
                }
                return super.doInBackground();
            }

            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
            }
        });
    }

    /**
     * 传入JSON字符串
     */
    public void prepareSkinFromJson(String skinConfigJson, OnDownloadSkinListener listener) {
        if (TextUtils.isEmpty(skinConfigJson)) {
            return;
        }
        // A null parse result stops with no listener call, as an empty string does.
        SkinConfigInfo skinConfigInfo = JSONUtils.fromJson(SkinConfigInfo.class, skinConfigJson);
        if (skinConfigInfo == null) {
            return;
        }
        prepareSkin(skinConfigInfo, listener);
    }

    /**
     * 按行读取文本文件内容
     *
     * @param tempFilePath 文件路径
     * @return 文件内容
     */
    public String readTextFile(String tempFilePath) {
        // Returns an empty string for a folder, a missing file or a read error. Each line gets a
        // trailing newline, so a file with lines "x" and "y" yields "x\ny\n".
        String result = "";
        File info = new File(tempFilePath);
        if (info.isDirectory()) {
            Log.d("skinconfig", "The File doesn't not exist.");
            return result;
        } else {
            InputStream instream = null;
            try {
                instream = new FileInputStream(info);
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                String line;
                //分行读取
                while ((line = reader.readLine()) != null) {
                    result += line + "\n";
                }
                // The stream is also closed in finally; closing a FileInputStream a second time
                // has no effect.
                instream.close();
            } catch (FileNotFoundException e) {
                Log.d("skinconfig", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("skinconfig", e.getMessage());
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * 加载主色调配置
     */
    public void loadMainColors(SkinConfigInfo info) {
        // Same guard as loadConfig, so colours are never read from outside the skin root.
        if (info == null || !isSkinNameInRoot(info.name)) {
            return;
        }
        final String jsonPath = getSkinDir(info.name) + SkinConfigInfo.FILE_MAIN_COLORS_JSON;
        JobWorker.submit(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return readTextFile(jsonPath);
            }

            @Override
            public void onComplete(String result) {
                super.onComplete(result);
                // Null or empty text stores an empty string, which replaces colours from a
                // previously loaded skin.
                PreferenceManagerLite.setSkinConfigColorsJson(TextUtils.isEmpty(result) ? "" : result);
            }
        });
    }

    /**
     * 检查时间值是否有效在范围内
     *
     * @param beginTime 开始时间的 Unix 时间戳
     * @param endTime   结束时间的 Unix 时间戳
     * @return 当前时间是否在给定的时间范围内
     */
    public boolean checkTimeValidity(String skinDir, String beginTime, String endTime) {
        // Missing bounds return false before setSkinConfigIsEffective, so the stored effective
        // flag is left as it was.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        // Both bounds are whole-second Unix timestamps; Long.parseLong throws
        // NumberFormatException for non-numeric text.
        long beginLong = Long.parseLong(beginTime);
        long endLong = Long.parseLong(endTime);
        // 获取当前时间的 Unix 时间戳（以秒为单位）
        long currentTime = System.currentTimeMillis() / 1000;
        boolean isEffective = true;
        // 判断当前时间是否在给定的时间范围内
        if (currentTime < beginLong) {
            isEffective = false;
        }
        if (currentTime > endLong) {
            //删除本地皮肤
            clearExpiredSkins();
            isEffective = false;
        }
        // The flag is written for both in-range and out-of-range results.
        PreferenceManagerLite.setSkinConfigIsEffective(isEffective);
        return isEffective;
    }
}
