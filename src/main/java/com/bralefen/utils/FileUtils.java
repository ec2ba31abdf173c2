package com.bralefen.utils;

import android.text.TextUtils;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;

import java.io.File;

/**
 * More file helpers: the resource folder, new photo paths, reading a text file, and fetching an
 * image into the image cache (once per url).
 */
public class FileUtils {
    /** Told of a fetched image: its local path, or null when it could not be fetched. */
    public interface ImageDownloadListener {
        void onSuccess(String path);

        /** The download failed (reason: the error code); unless overridden, reported as a success without a path. */
        default void onFailed(int reason) {
            onSuccess(null);
        }
    }

    /** The folder of downloaded effect resources, with a trailing separator. */
    public static String getResourceRootPath() {
        return FileUtilsLite.getResourceDir();
    }

    public static String getResourceRootDir() {
        return FileUtilsLite.getResourceDir();
    }

    /** Makes the folders the share and capture screens write to. */
    public static void initDirs() {
        FileUtilsLite.getImageDir();
        FileUtilsLite.getTempDirPath();
        FileUtilsLite.getCaptureDir(null);
    }

    /** A new path for a photo the camera takes. */
    public static String newPhotoFilePath() {
        return FileUtilsLite.getImageDir() + "photo_" + System.currentTimeMillis() + ".jpg";
    }

    public static String readFileContent(String path) {
        return FileUtilsLite.readFile(path);
    }

    public static String readFileToString(String path) {
        return FileUtilsLite.readFile(path);
    }

    /**
     * Fetches the image at url into the image cache (named by the url's MD5) and tells the
     * listener its path on the main thread; a cached one is handed over at once.
     */
    public static void downloadImage(String url, final ImageDownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onSuccess(null);
            }
            return;
        }
        final File target = new File(FileUtilsLite.getImageCacheDir(null), MD5Util.md5(url));
        if (target.isFile() && target.length() > 0) {
            if (listener != null) {
                listener.onSuccess(target.getAbsolutePath());
            }
            return;
        }
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(url);
        request.setSavePath(target.getAbsolutePath());
        request.setListener(new FileRequestListener<File>() {
            @Override
            public void onResponse(File file) {
                if (listener != null) {
                    listener.onSuccess(file.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onFailed(error == null ? -1 : error.getErrorCode());
                }
            }
        });
        request.start();
    }
}
