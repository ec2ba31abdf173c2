/*
 * Decides which downloadable files are ready and fetches the missing ones. A file is ready when it
 * is a non-empty file in the load folder and, if the stored config gives an MD5, its MD5 matches.
 * download keeps only the requested names that are not ready and starts one PreDownloadFileRequest
 * for each. Each outcome goes through step, which posts progress and, after the last one, the
 * result to the listener. The downloading set and waiting map are shared by all calls: a name
 * already being fetched is not fetched again, and finished runs the queued checks of later callers
 * when it ends.
 */
package com.bralefen.dynamicloader;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads the dynamic files of FilesWishList into the app's dynamic folder. Where each file is
 * and its MD5 come from the cloud config "dynamic_loader_config":
 * {"files": {"libX.so": {"url": "...", "md5": "..."}}}. A file counts as there when it is in the
 * folder with the configured MD5 (any content when the config gives none).
 */
public class DynamicLoaderMgr {
    private static final String TAG = "DynamicLoaderMgr";
    private static final String CONFIG_KEY = "dynamic_loader_config";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile DynamicLoaderMgr sInstance;

    /**
     * Names with a request in flight, across every download call; its monitor also guards waiting.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * For each name in flight, the checks that later download calls queued instead of starting a
     * second request.
     */
    private final Map<String, List<Runnable>> waiting = new HashMap<>();
    /**
     * Until prepare runs, isLoaded and isLiveReady return false whatever is on disk.
     */
    private volatile boolean prepared;

    public static DynamicLoaderMgr getInstance() {
        if (sInstance == null) {
            synchronized (DynamicLoaderMgr.class) {
                if (sInstance == null) {
                    sInstance = new DynamicLoaderMgr();
                }
            }
        }
        return sInstance;
    }

    /** The folder the files are in, with a trailing separator. */
    public String getLoadPath() {
        // Creates the folder on every call, so every path built from here (save paths, model path)
        // has its folder.
        String root = FileUtilsLite.getRootDir() + "dynamic" + File.separator;
        new File(root).mkdirs();
        return root;
    }

    public String getGestureDir() {
        return getLoadPath();
    }

    public String getMediapipeModelPath() {
        return getLoadPath() + "mediapipe_face.tflite";
    }

    /**
     * Reads and parses the preference on each call. It returns null when the preference is empty
     * or unparsable, has no "files" object, or has no entry for name.
     */
    private JSONObject fileConfig(String name) {
        try {
            String json = PreferenceManagerLite.getStringValue(CONFIG_KEY);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject files = new JSONObject(json).optJSONObject("files");
            return files == null ? null : files.optJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isFileReady(String name) {
        File f = new File(getLoadPath(), name);
        // Missing or zero-length files fail before the config is read.
        if (!f.isFile() || f.length() == 0) {
            return false;
        }
        JSONObject c = fileConfig(name);
        // With no entry or no "md5", md5 is empty and any non-empty file counts as ready. An MD5
        // given in either letter case matches.
        String md5 = c == null ? "" : c.optString("md5");
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(SecurityUtils.getFileMd5(f));
    }

    /** Reads what is in the folder at start-up (the files are checked when asked for). */
    public void prepare() {
        getLoadPath();
        prepared = true;
    }

    public boolean isDownloaded(List<String> names) {
        // A null list counts as ready, and so does an empty one because the loop never runs.
        if (names == null) {
            return true;
        }
        for (String n : names) {
            if (!isFileReady(n)) {
                return false;
            }
        }
        return true;
    }

    public boolean isFilesReady(List<String> names) {
        return isDownloaded(names);
    }

    public boolean isLoaded(List<String> names) {
        return isDownloaded(names);
    }

    /** Whether every dynamic file is there. */
    public boolean isLoaded() {
        return prepared && isDownloaded(Arrays.asList(FilesWishList.ALL));
    }

    /** Whether what going live needs is there (the prepare screen's check). */
    public boolean isLiveReady() {
        return prepared && isDownloaded(Arrays.asList(FilesWishList.LIVE_FILES));
    }

    public boolean isReady() {
        return isLoaded();
    }

    /** After the cloud config came: fetches every file it names that is not there yet. */
    public void checkUpdate() {
        // Every file gets priority 0. With a null listener, nothing is told of progress or the
        // end.
        java.util.HashMap<String, Integer> all = new java.util.HashMap<>();
        for (String n : FilesWishList.ALL) {
            all.put(n, 0);
        }
        download(null, all);
    }

    public void loadFiles(DynamicLoadListener listener, Map<String, Integer> files) {
        download(listener, files);
    }

    public void startLoad(DynamicLoadListener listener, Map<String, Integer> files) {
        download(listener, files);
    }

    /**
     * Downloads the named files that are not there (the values are their priorities). The
     * listener hears the progress and, once all are handled, whether all are there.
     */
    public void download(final DynamicLoadListener listener, Map<String, Integer> files) {
        // Readiness is checked once, before any request starts. A null map leaves missing empty.
        final List<String> missing = new ArrayList<>();
        if (files != null) {
            for (String n : files.keySet()) {
                if (!isFileReady(n)) {
                    missing.add(n);
                }
            }
        }
        if (missing.isEmpty()) {
            // Nothing is missing, so the result is reported at once and no request is made.
            complete(listener, true, DynamicLoadListener.CompleteType.DOWNLOADED);
            return;
        }
        final int total = missing.size();
        // One-element arrays are mutable holders shared by every callback of this call. why keeps
        // the reason of whichever failure wrote last.
        final int[] done = {0};
        final boolean[] ok = {true};
        final DynamicLoadListener.CompleteType[] why = {DynamicLoadListener.CompleteType.DOWNLOADED};
        for (final String name : missing) {
            JSONObject c = fileConfig(name);
            String url = c == null ? "" : c.optString("url");
            // A missing address counts as handled at once. For example, with 2 missing and one
            // without a url, step reports 0.5 before any request ends.
            if (TextUtils.isEmpty(url)) {
                LivingLog.w(TAG, "no address for " + name);
                ok[0] = false;
                why[0] = DynamicLoadListener.CompleteType.NO_CONFIG;
                step(listener, done, total, ok, why);
                continue;
            }
            synchronized (downloading) {
                // add returns false when another call already fetches this name. This call then
                // waits for that request and only re-checks the file afterwards, reporting any
                // failure as DOWNLOAD_FAILED.
                if (!downloading.add(name)) {
                    List<Runnable> waits = waiting.get(name);
                    if (waits == null) {
                        waits = new ArrayList<>();
                        waiting.put(name, waits);
                    }
                    waits.add(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFileReady(name)) {
                                ok[0] = false;
                                why[0] = DynamicLoadListener.CompleteType.DOWNLOAD_FAILED;
                            }
                            step(listener, done, total, ok, why);
                        }
                    });
                    continue;
                }
            }
            PreDownloadFileRequest request = new PreDownloadFileRequest();
            request.setUrl(url);
            request.setSavePath(getLoadPath() + name);
            // files is non-null here because missing is not empty. A null priority becomes 0.
            request.setPriority(files.get(name) == null ? 0 : files.get(name));
            request.setListener(new FileRequestListener<File>() {
                @Override
                public void onResponse(File file) {
                    // Releasing the name first runs the waiters' own checks and steps, before this
                    // call's check and step.
                    finished(name);
                    if (!isFileReady(name)) {
                        ok[0] = false;
                        why[0] = DynamicLoadListener.CompleteType.CHECK_FAILED;
                    }
                    step(listener, done, total, ok, why);
                }

                @Override
                public void onFailure(HttpError error) {
                    // Released on failure too, so waiters are not left queued. They then find the
                    // file not ready and report DOWNLOAD_FAILED.
                    finished(name);
                    ok[0] = false;
                    why[0] = DynamicLoadListener.CompleteType.DOWNLOAD_FAILED;
                    step(listener, done, total, ok, why);
                }
            });
            request.start();
        }
    }

    private void finished(String name) {
        List<Runnable> waits;
        // Both entries are taken under the lock, but the waiters run outside it, so their MD5
        // checks and steps do not hold up other download calls.
        synchronized (downloading) {
            downloading.remove(name);
            waits = waiting.remove(name);
        }
        if (waits != null) {
            for (Runnable r : waits) {
                r.run();
            }
        }
    }

    private void step(final DynamicLoadListener listener, int[] done, int total, boolean[] ok,
                      DynamicLoadListener.CompleteType[] why) {
        // The values are copied before posting, because later callbacks may change the shared
        // arrays before the posted Runnable runs. For example, with total 3, the third step posts
        // progress 1.0 with finished true.
        done[0]++;
        final float progress = done[0] / (float) total;
        final boolean finished = done[0] >= total;
        final boolean success = ok[0];
        final DynamicLoadListener.CompleteType type = why[0];
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
                if (finished) {
                    // On success the type is always DOWNLOADED, whatever why holds.
                    complete(listener, success, success ? DynamicLoadListener.CompleteType.DOWNLOADED : type);
                }
            }
        });
    }

    private void complete(final DynamicLoadListener listener, final boolean success, final DynamicLoadListener.CompleteType type) {
        // A null listener, as from checkUpdate, gets no completion. Otherwise onComplete goes
        // through ThreadUtils.runOnUiThread, as step's callbacks do.
        if (listener == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success, type);
            }
        });
    }
}
