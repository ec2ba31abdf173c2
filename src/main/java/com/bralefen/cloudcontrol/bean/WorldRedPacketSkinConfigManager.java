/*
 * Takes a JSON list of red-packet skin configs, makes sure each one's resource archive is
 * downloaded or unpacked, and saves the configs to preferences only after every id has been
 * resolved. loadConfigs marks every parsed id as pending and then calls preloadAll, which runs one
 * background task per entry. Each task drops the entry, re-downloads it, unzips a cached archive
 * on the single-thread executor, or downloads it fresh. Successful downloads end in saveConfig.
 * Failures go through onDownloadFailed, which saves the config only if an extracted folder exists,
 * and drops it otherwise. saveConfig and dropPending lock the instance and share pendingIds and
 * configMap, and only the last pending id to resolve writes the preferences.
 */
package com.bralefen.cloudcontrol.bean;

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
import com.bralefen.utils.StringUtilsLite;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class WorldRedPacketSkinConfigManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads only see
     * a fully built instance.
     */
    private static volatile WorldRedPacketSkinConfigManager instance;
    /**
     * Single-thread executor, so the unzip jobs submitted by unzipConfig run one at a time, in the
     * order they were submitted.
     */
    private ExecutorService executor = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager");
    /**
     * Keyed by String.valueOf(id), so a later config with the same id replaces an earlier one.
     */
    private ConcurrentHashMap<String, WorldRedPacketSkinConfigInfo> configMap = new ConcurrentHashMap<>();
    /**
     * Ids still waiting to be saved or dropped. The list is only touched under the instance lock.
     * A duplicate id is added once per list item, and remove takes out one copy, so it needs one
     * resolution per copy.
     */
    private List<String> pendingIds = new ArrayList<>();
    /**
     * Maps an id to the config's toString form. It is read from preferences in the constructor and
     * written back by saveConfig.
     */
    private Map<String, String> savedConfigs;

    private WorldRedPacketSkinConfigManager() {
        ensureNoMediaFile();
        JSONUtils.toList(WorldRedPacketSkinConfigInfo[].class, "");
        // Parsing the stored string here means ids saved in earlier runs are kept and merged when
        // saveConfig writes again.
        savedConfigs = JSONUtils.toStringMap(PreferenceManagerLite.getWorldRedPacketSkinConfigs());
    }

    /**
     * Returns getBaseDir() followed by path and a separator, and creates that directory, so unzip
     * can write into it right away.
     */
    final String getResourceDir(String path) {
        String configFilePath = getBaseDir() + path + File.separator;
        FileUtilsLite.ensureDir(configFilePath);
        return configFilePath;
    }

    public static final WorldRedPacketSkinConfigManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (WorldRedPacketSkinConfigManager.class) {
                if (instance == null) {
                    instance = new WorldRedPacketSkinConfigManager();
                }
            }
        }
        return instance;
    }


    /**
     * Each call creates the directory if needed, so callers can build paths under it without
     * checking.
     */
    private static String getBaseDir() {
        String baseDir = FileUtilsLite.getWorldRedPacketSkinDir();
        FileUtilsLite.ensureDir(baseDir);
        return baseDir;
    }

    private static String buildBasePath(String name) {
        return getBaseDir() + name;
    }

    private void ensureNoMediaFile() {
        String rootDir = FileUtilsLite.getRootDir();
        FileUtilsLite.ensureDir(rootDir);
        File nomediaFile = new File(rootDir, ".nomedia");
        // A failure to create the marker is only printed, and construction goes on.
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解压配置文件
     */
    private void unzipConfig(final WorldRedPacketSkinConfigInfo config) {
        // The archive is the default dir plus the name plus ".zip", and it is extracted into the
        // default dir itself. The zip is deleted whether or not extraction succeeded, so hasZip
        // will not find it on the next preload.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String defaultDir = FileUtilsLite.getDefaultDir();
                String modelZipPath = defaultDir + config.name;
                boolean isExtract = FileUtilsLite.unzip(modelZipPath + ".zip", defaultDir);
                if (isExtract) {
                    saveConfig(config);
                } else {
                    dropPending(config);
                }
                FileUtilsLite.deletePath(modelZipPath + ".zip");
            }
        });

    }

    /**
     * Works depth-first: files and subfolders are removed before their parent, because File.delete
     * does not remove a directory that still has entries. The results of delete are ignored.
     */
    public void deleteRecursive(File fileOrDir) {
        if (fileOrDir.exists()) {
            if (fileOrDir.isDirectory()) {
                File[] files = fileOrDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursive(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            fileOrDir.delete();
        }
    }

    public void deleteDir(String dir) {
        // A null or empty path returns without touching the disk.
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        deleteRecursive(new File(dir));
    }

    public void deleteResourceAsync(final String resouceName) {
        // Runs on JobWorker's IO queue, so this method returns before anything is deleted, and
        // preloadAll does not wait for it.
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                String fileName = buildBasePath(resouceName);
                deleteDir(fileName);
            }
        });
    }

    public void downloadRes(final WorldRedPacketSkinConfigInfo config) {
        // A config without res enqueues nothing and changes no pending state here. preloadAll
        // drops such configs itself.
        if (config == null || TextUtils.isEmpty(config.res)) {
            return;
        }

        final String name = config.name;
        // The downloaded file is later renamed to targetDir + ".zip" and unpacked into
        // getResourceDir(name).
        final String targetDir = getBaseDir() + File.separator + name;
        PreDownloadManager.getInstance().enqueueDownload(name, config.res, getBaseDir(),
                80, PreDownloadPriority.giftDelay,
                PreDownloadPriority.limitSpeed, new OnDownloadingListener() {
                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int errorCode, String msg) {
                        // Removes a leftover archive under the default dir, then treats a
                        // non-empty extracted folder there as usable. This method is also called
                        // directly from onDownloadSucceed, with codes 3, 4 and 5.
                        File file = new File(FileUtilsLite.getDefaultDir() + File.separator + config.name + ".zip");
                        FileUtilsLite.deleteFile(file);
                        boolean needSave = isResExtracted(config.name);
                        if (needSave) {
                            saveConfig(config);
                        } else {
                            dropPending(config);
                        }
                    }

                    @Override
                    public void onDownloadSucceed(final FileDownloadTask task, final File file) {
                        // The rename and unzip touch the disk, so they run on the IO queue rather
                        // than in the listener callback.
                        JobWorker.submit_IO(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("skinconfig-preload", "[reszip] id:" + config.id + ", name:" + config.name + ", res:" + config.res + ", load success 1=" + file.getAbsolutePath() + "-" + file.exists() + "-" + file.isFile());
                                if (file != null && file.exists() && file.isFile()) {
                                    try {
                                        Log.e("skinconfig-preload", "[reszip] name:" + config.name + ", load success");
                                        File targetFile = new File(targetDir + ".zip");
                                        // renameTo reports failure by returning false, not by
                                        // throwing, and that case is reported as code 5.
                                        boolean renameSuccess = file.renameTo(targetFile);
                                        if (renameSuccess) {
                                            String tarZipName = targetFile.getAbsolutePath();
                                            boolean needSave = FileUtilsLite.unzip(tarZipName, getResourceDir(name));
                                            if (needSave) {
                                                saveConfig(config);
                                            } else {
                                                // When unzipping fails, the partly filled folder is
                                                // removed. onDownloadFailed then saves the config only
                                                // if a non-empty extracted folder exists under the
                                                // default dir.
                                                FileUtilsLite.deleteFile(new File(targetDir));
                                                onDownloadFailed(task, 4, StringUtilsLite.getString(R.string.download_unzip_failed));
                                            }
                                            // Reached only after a successful rename. The archive
                                            // is removed whether or not the unzip succeeded.
                                            FileUtilsLite.deleteFile(targetFile);
                                        } else {
                                            onDownloadFailed(task, 5, StringUtilsLite.getString(R.string.download_rename_failed));
                                        }
                                    } catch (Exception e) {
                                        // Any exception during the rename or unzip ends up as an
                                        // unzip failure, code 4.
                                        onDownloadFailed(task, 4, StringUtilsLite.getString(R.string.download_unzip_failed));
                                    }
                                } else {
                                    onDownloadFailed(task, 3, StringUtilsLite.getString(R.string.download_file_not_exist));
                                }
                            }
                        });
                    }

                }, null, "gift_video");
    }

    /**
     * Adds no separator: the result is getBaseDir() directly followed by fileName, or null if
     * fileName is empty.
     */
    public String getFilePath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return getBaseDir() + fileName;
        } else {
            return null;
        }
    }

    /**
     * For example, resource "gold" and file "a.png" give getFilePath("gold") + separator +
     * "a.png". If either argument is empty, the result is null.
     */
    public String getResFilePath(String resourceName, String fileName) {
        if (!TextUtils.isEmpty(fileName) &&
                !TextUtils.isEmpty(resourceName)) {
            return getFilePath(resourceName) + File.separator + fileName;
        } else {
            return null;
        }
    }

    /**
     * Records the config and removes one pending copy of its id. For example, with pending [1, 2],
     * saving 1 writes nothing, and saving 2 empties the list and writes both.
     */
    public synchronized void saveConfig(WorldRedPacketSkinConfigInfo config) {
        if (null == config) {
            return;
        }

        configMap.put(String.valueOf(config.id), config);
        pendingIds.remove(String.valueOf(config.id));
        if (pendingIds.size() == 0) {
            // put replaces any stored value anyway, so each id in configMap ends up with its
            // current toString. Ids found only in savedConfigs are kept.
            for (Map.Entry entry : configMap.entrySet()) {
                if(savedConfigs.size() > 0){
                    String value = savedConfigs.get(entry.getKey());
                    if(!TextUtils.isEmpty(value) && !TextUtils.equals(value,entry.getValue().toString())){
                        savedConfigs.remove(entry.getKey());
                    }
                }

                savedConfigs.put((String) entry.getKey(), entry.getValue().toString());
            }
            PreferenceManagerLite.setWorldRedPacketSkinConfigs(JSONUtils.toJson(savedConfigs));
            // The pending-config preference is cleared only after the merged map has been written.
            PreferenceManagerLite.setPendingWorldRedPacketSkinConfig("");
        }
    }

    /**
     * A config that will not be saved (no res, or its fetch or unzip failed) stops waiting, so the
     * configs saved so far are still written once no other id waits.
     */
    private synchronized void dropPending(WorldRedPacketSkinConfigInfo config) {
        // remove returns false for an id that is not pending, so dropping the same config twice
        // does nothing the second time.
        if (config != null && pendingIds.remove(String.valueOf(config.id))
                && pendingIds.size() == 0 && configMap.size() > 0) {
            // Saving a kept config again changes no entry and writes the preferences.
            saveConfig(configMap.values().iterator().next());
        }
    }

    public boolean hasZip(String res) {
        String zipPath = FileUtilsLite.getDefaultDir() + res + ".zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * An empty folder, which is what a failed extraction leaves, is deleted and reported as false,
     * so later checks will not see it.
     */
    public boolean isResExtracted(String res) {
        String target = FileUtilsLite.getDefaultDir() + res;
        File file = new File(target);
        if (file.exists() && file.isDirectory()) {
            String[] fileList = file.list();
            if (null == fileList || fileList.length <= 0) {
                //如果解压失败，文件夹是空的
                file.delete();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Every parsed id is marked pending before any preload starts. This means saveConfig persists
     * only after each of them is saved or dropped. Empty or unparsable input changes nothing.
     */
    public void loadConfigs(String configStrList) {
        if (TextUtils.isEmpty(configStrList)) {
            return;
        }

        List<WorldRedPacketSkinConfigInfo> list = JSONUtils.toList(WorldRedPacketSkinConfigInfo[].class, configStrList);
        // Returning here, before any id is marked, leaves the pending state unchanged.
        if (null == list || list.size() == 0) {
            return;
        }

        // Uses the same lock as saveConfig and dropPending, so no task can empty the list while
        // the ids are being added.
        synchronized (this) {
            for (WorldRedPacketSkinConfigInfo data : list) {
                pendingIds.add(String.valueOf(data.id));
            }
        }
        preloadAll(list);
    }

    public void preloadAll(final List<WorldRedPacketSkinConfigInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        // The index is copied to a final local so the anonymous task can read it. The tasks may
        // finish in any order.
        for (int i = 0; i < infos.size(); i++) {
            final int index = i;
            JobWorker.submit(new JobWorker.Task<Void>() {

                @Override
                public Void doInBackground() throws IOException, JSONException {
                    // An entry without res is dropped so that it does not keep the rest from being
                    // saved.
                    if (null == infos.get(index) || TextUtils.isEmpty(infos.get(index).res)) {
                        dropPending(infos.get(index));
                        return null;
                    } else {
                        // An already extracted folder is queued for deletion and then downloaded
                        // again. An archive that is cached but not extracted is unzipped instead.
                        if (isResExtracted(infos.get(index).name)) {
                            deleteResourceAsync(infos.get(index).name);
                            downloadRes(infos.get(index));
                        } else if (hasZip(infos.get(index).name)) {
                            unzipConfig(infos.get(index));
                        } else {
                            downloadRes(infos.get(index));
                        }

                        return super.doInBackground();
                    }
                }

                @Override
                public void onComplete(Void aVoid) {
                    super.onComplete(aVoid);
                }
            });
        }
    }

}
