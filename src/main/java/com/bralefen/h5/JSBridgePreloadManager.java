/*
 * Maps each preload request to a folder in the app's files directory. It answers at once when an
 * input is empty, when the folder falls outside the preload root, or when the folder already holds
 * files. Otherwise it hands CommonDownloadManager a zip download with unzip set. The listener
 * hears the result through notify, either straight away on those early returns or later from the
 * download callbacks. One shared instance with no fields serves every caller.
 */
package com.bralefen.h5;

import android.text.TextUtils;

import com.bralefen.download.CommonDownloadInfo;
import com.bralefen.download.CommonDownloadManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a web app's package ahead of time for an H5 page (the JS "preload" call): each app name
 * and version is downloaded once and unpacked under the app's files; the listener hears
 * RESULT_OK when the package is there (already or now), RESULT_FAILED otherwise.
 */
public class JSBridgePreloadManager {
    /**
     * The only two codes ever passed to onResult.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    public interface PreloadListener {
        void onResult(int result);
    }

    private static final JSBridgePreloadManager INSTANCE = new JSBridgePreloadManager();

    public static JSBridgePreloadManager getInstance() {
        return INSTANCE;
    }

    /** Where the package of appName at version is unpacked. */
    private File getPackageDir(String appName, String version) {
        // For appName "game" and version "2" this is filesDir/h5preload/game/2; both values are
        // used as path parts unchanged.
        return new File(new File(AppEnvLite.getContext().getFilesDir(), "h5preload"), appName + File.separator + version);
    }

    public void preload(String appName, String version, String downloadUrl, final PreloadListener listener) {
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(version) || TextUtils.isEmpty(downloadUrl)) {
            notify(listener, RESULT_FAILED);
            return;
        }
        File dir = getPackageDir(appName, version);
        // A name or version holding ".." or separators can resolve outside h5preload, so such a
        // folder is refused before anything is read or written there.
        if (!isInsidePreloadRoot(dir)) {
            notify(listener, RESULT_FAILED);
            return;
        }
        // list() returns null when the folder doesn't exist yet; any entry in it counts as an
        // unpacked package.
        String[] unpacked = dir.list();
        if (unpacked != null && unpacked.length > 0) {
            notify(listener, RESULT_OK);
            return;
        }
        // The zip goes beside the folder, for example filesDir/h5preload/game/2.zip, and is
        // unpacked into the folder itself.
        CommonDownloadInfo info = new CommonDownloadInfo(downloadUrl, dir.getPath() + ".zip");
        info.unzip = true;
        info.unzipPath = dir.getPath();
        CommonDownloadManager.getInstance().download(info, new CommonDownloadManager.CommonDownloadListener(info) {
            @Override
            public void onDownloadSuccess(CommonDownloadInfo info, File result) {
                JSBridgePreloadManager.notify(listener, RESULT_OK);
            }

            @Override
            public void onDownloadFailed(CommonDownloadInfo info, HttpError error) {
                JSBridgePreloadManager.notify(listener, RESULT_FAILED);
            }
        });
    }

    private static boolean isInsidePreloadRoot(File dir) {
        try {
            // The trailing separator keeps a sibling such as h5preloadX from passing the prefix
            // test.
            String root = new File(AppEnvLite.getContext().getFilesDir(), "h5preload").getCanonicalPath() + File.separator;
            return dir.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            // A path that can't be resolved is refused.
            return false;
        }
    }

    private static void notify(PreloadListener listener, int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
