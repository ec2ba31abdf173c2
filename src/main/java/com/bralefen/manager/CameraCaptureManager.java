/*
 * Copies an existing image file into the public DCIM folder under a chosen subdirectory and
 * reports the outcome through MineFileSaveListener. On API 29 and above it inserts a MediaStore
 * row and streams the file into it. On older versions it first asks for storage and camera
 * permission, then copies to a plain file and triggers a media scan. Each path ends by calling
 * onSaved with the path and uri, onFailed, or onPermissionDenied when permission is refused,
 * provided a listener was given.
 */
package com.bralefen.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCaptureManager {
    /**
     * The path passed to onSaved is always the DCIM target path. The uri is the MediaStore content
     * uri on API 29 and above, and a file uri below that.
     */
    public interface MineFileSaveListener {
        void onSaved(String path, Uri uri);

        void onPermissionDenied();

        void onFailed();
    }

    /**
     * Public and mutable, so changing it changes every later generated file name.
     */
    public static String appPrefix = "bralefen";
    /**
     * Formats to the second, so two names generated in the same second come out identical.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Guesses the type from the file name's extension only, not from the content.
     */
    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

    public static String getDcimDirectory() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * Builds appPrefix, an underscore, a 14-digit local timestamp and ".jpg".
     */
    public static String generateFileName() {
        return appPrefix + "_" + timestampFormat.format(new Date()) + ".jpg";
    }

    /**
     * directoryPath and fileName are joined under DCIM for the reported path and, on API 29 and
     * above, for the MediaStore relative path and display name. A null activity or file, or a file
     * that doesn't exist, fails straight away.
     */
    public static void saveImageToGallery(final Activity activity, final File file, String directoryPath, String fileName, final MineFileSaveListener listener) {
        if (activity == null || file == null) {
            dispatchFailed(listener);
            return;
        }
        if (file.exists()) {
            String mimeType = getMimeType(file);
            // Only written to on the legacy path; on API 29 and above it is just the path reported
            // to onSaved.
            final File targetFile = new File(getDcimDirectory() + File.separator + directoryPath + File.separator + fileName);
            Uri itemsUri;
            // Scoped storage: writes through MediaStore instead of to a direct file, so no storage
            // permission is requested.
            if (Build.VERSION.SDK_INT >= 29) {
                final ContentValues values = new ContentValues();
                values.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + directoryPath);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

                Uri extrnalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver resolver = activity.getContentResolver();
                itemsUri = resolver.insert(extrnalUri, values);
                OutputStream os = null;
                InputStream is = null;
                try {
                    // Opens through a fresh getContentResolver() call; the resolver above is kept
                    // for insert and delete.
                    os = activity.getContentResolver().openOutputStream(itemsUri);
                    is = new FileInputStream(file);
                    FileUtils.copy(is, os);

                    // a failed broadcast does not fail the save
                    try {
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, itemsUri);
                        activity.sendBroadcast(intentBc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while opening or copying removes the inserted row and clears the
                    // uri, so the listener gets onFailed instead of onSaved.
                    if (itemsUri != null) {
                        try {
                            resolver.delete(itemsUri, null, null);
                        } catch (Exception de) {
                            de.printStackTrace();
                        }
                    }
                    itemsUri = null;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (listener != null) {
                    if (itemsUri != null) {
                        listener.onSaved(targetFile.getAbsolutePath(), itemsUri);
                    } else {
                        listener.onFailed();
                    }
                }
            } else {
                // Legacy storage needs runtime permission before writing into DCIM. The rest runs
                // in the callback, so the listener may be called after this method returns.
                new PermissionManager().requestStorageAndCamera(activity, new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        Uri uri = null;
                        // An existing target is treated as already saved: it isn't overwritten,
                        // only rescanned and reported.
                        if (!targetFile.exists()) {
                            FileOutputStream fos = null;
                            FileInputStream fis = null;
                            try {
                                if (!targetFile.getParentFile().exists()) {
                                    targetFile.getParentFile().mkdirs();
                                }
                                if (!targetFile.exists()) {
                                    targetFile.createNewFile();
                                }
                                fos = new FileOutputStream(targetFile);
                                fis = new FileInputStream(file);
                                FileUtilsLite.copyStream(fis, fos);
                                uri = Uri.fromFile(targetFile);
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (uri == null) {
                                    targetFile.delete();
                                }
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            uri = Uri.fromFile(targetFile);
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                        if (listener != null) {
                            if (uri != null) {
                                listener.onSaved(targetFile.getAbsolutePath(), uri);
                            } else {
                                listener.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (listener != null) {
                            listener.onPermissionDenied();
                        }
                    }
                });

            }
            return;
        }
        dispatchFailed(listener);
    }

    /**
     * Does nothing when the listener is null.
     */
    private static void dispatchFailed(MineFileSaveListener listener) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Returns a literal that doesn't follow changes to appPrefix.
     */
    public static String getAppName() {
        return "bralefen";
    }
}
