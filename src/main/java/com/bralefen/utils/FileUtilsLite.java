/*
 * Hands out the app's folders and does the file work around them. Each getter builds its path
 * through dir, which creates the folder when it is missing and ends the path with a separator, so
 * callers append a file name directly. Private app folders sit under filesRoot or cacheRoot, and
 * gallery folders sit under the shared DCIM folder. The delete, copy, read, write and zip helpers
 * take a path or File, catch their own IOExceptions, and report failure as false, null or an empty
 * array instead of throwing.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's folders (each resource kind has its own under the app's root, each path ends with
 * '/', and is created when asked for), and file helpers: delete, copy, read, write, unzip.
 */
public class FileUtilsLite {
    /** Folder names of the pictures the app saves to the shared gallery (under DCIM). */
    public static final String FOLDER_PICTURE = "liveapp";
    /**
     * Combined with FOLDER_PICTURE into gallery sub-folders, e.g. getAlbumDir gives
     * DCIM/liveapp/album/.
     */
    public static final String FOLDER_ALBUM = "album";
    /**
     * Used as DCIM/liveapp/video/ by getGalleryVideoDir.
     */
    public static final String FOLDER_VIDEO = "video";

    /**
     * May be null when the app environment has no context; filesRoot and cacheRoot then fall back
     * to the JVM temp folder.
     */
    private static Context context() {
        return AppEnvLite.getContext();
    }

    /**
     * A null name means the base folder itself. Example: base ".../files" and name "log" give
     * ".../files/log/". The mkdirs result is not checked, so the path is returned even when the
     * folder could not be made.
     */
    private static String dir(File base, String name) {
        File f = name == null ? base : new File(base, name);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The separator check keeps concatenation such as getImageDir() + "photo_1.jpg" from
        // joining two names without a slash.
        String p = f.getAbsolutePath();
        return p.endsWith(File.separator) ? p : p + File.separator;
    }

    /**
     * Prefers the app's external files folder and uses internal storage when getExternalFilesDir
     * returns null, which Android does when external storage is unavailable.
     */
    private static File filesRoot() {
        Context c = context();
        if (c == null) {
            return new File(System.getProperty("java.io.tmpdir"), "liveapp");
        }
        // A null argument asks Android for the root of the external files folder rather than a
        // typed sub-folder.
        File ext = c.getExternalFilesDir(null);
        return ext != null ? ext : c.getFilesDir();
    }

    /**
     * Same choice as filesRoot, for cache folders: external cache first, then internal cache.
     */
    private static File cacheRoot() {
        Context c = context();
        if (c == null) {
            return new File(System.getProperty("java.io.tmpdir"), "liveapp-cache");
        }
        File ext = c.getExternalCacheDir();
        return ext != null ? ext : c.getCacheDir();
    }

    // ---------- roots

    public static String getRootDir() {
        // Every root alias below returns this same folder, so they are interchangeable.
        return dir(filesRoot(), null);
    }

    public static String getRootPath() {
        return getRootDir();
    }

    public static String getAppRootDir() {
        return getRootDir();
    }

    public static String getBaseFileDir() {
        return getRootDir();
    }

    public static String getExternalRoot() {
        return getRootDir();
    }

    public static String getAppFilesDir() {
        // Unlike getRootDir, this is always internal storage when there is a context, even if
        // external storage is available.
        Context c = context();
        return c == null ? getRootDir() : dir(c.getFilesDir(), null);
    }

    public static String getCacheRootPath() {
        return dir(cacheRoot(), null);
    }

    public static String getAppCacheDir() {
        return getCacheRootPath();
    }

    public static String getAppCacheDir(Context context) {
        return getCacheRootPath();
    }

    public static String getCacheDirPath() {
        // A "files" folder inside the cache root, distinct from the cache root itself returned by
        // getCacheRootPath.
        return dir(cacheRoot(), "files");
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDirPath();
    }

    public static String getCacheFileDir() {
        return getCacheDirPath();
    }

    public static String getTempDirPath() {
        // Holds the temporary and share images named by getTempImagePath and getShareImagePath.
        return dir(cacheRoot(), "temp");
    }

    public static String getImageCacheDir(Context context) {
        // The image cache FileUtils.downloadImage writes into, with each file named by the MD5 of
        // its url.
        return dir(cacheRoot(), "image");
    }

    public static String getDefaultDir() {
        return dir(filesRoot(), "default");
    }

    // ---------- resource kinds

    public static String getDownloadRootDir() {
        return dir(filesRoot(), "download");
    }

    public static String getDownloadDir() {
        // getDownloadRootDir runs first and creates "download", then "files" is made inside it;
        // the other nested getters below work the same way.
        return dir(new File(getDownloadRootDir()), "files");
    }

    public static String getResRootDir() {
        return dir(filesRoot(), "res");
    }

    public static String getResDownloadDir() {
        return dir(new File(getResRootDir()), "download");
    }

    public static String getResourceDir() {
        return dir(filesRoot(), "resource");
    }

    public static String getEffectCacheDir() {
        return dir(filesRoot(), "effect");
    }

    public static String getEffectResourcePath() {
        return dir(new File(getEffectCacheDir()), "resource");
    }

    public static String getGiftAnimsDir() {
        return dir(filesRoot(), "giftanims");
    }

    public static String getRepeatGiftDir() {
        return dir(filesRoot(), "repeatgift");
    }

    public static String getRepeatGiftEffectDir() {
        return dir(new File(getRepeatGiftDir()), "effect");
    }

    public static String getFaceUPath() {
        return dir(filesRoot(), "faceu");
    }

    public static String getFaceuDirectory() {
        return getFaceUPath();
    }

    public static String getSkinRootDir() {
        return dir(filesRoot(), "skin");
    }

    public static String getWorldRedPacketSkinDir() {
        return dir(new File(getSkinRootDir()), "worldredpacket");
    }

    public static String getLaShouEnterDir() {
        return dir(filesRoot(), "lashou_enter");
    }

    public static String getLaShouMountDir() {
        return dir(filesRoot(), "lashou_mount");
    }

    public static String getLaShouMedalDir() {
        return dir(filesRoot(), "lashou_medal");
    }

    public static String getLaShouBorderDir() {
        return dir(filesRoot(), "lashou_border");
    }

    public static String getVipMedalDir() {
        return dir(filesRoot(), "vip_medal");
    }

    public static String getVipNameplateDir() {
        return dir(filesRoot(), "vip_nameplate");
    }

    public static String getVipGiftBroadcastDir() {
        return dir(filesRoot(), "vip_gift_broadcast");
    }

    public static String getLogDir() {
        return dir(filesRoot(), "log");
    }

    public static String getLogPath() {
        return getLogDir();
    }

    public static String getRecordDir() {
        return dir(filesRoot(), "record");
    }

    /** Voice messages received in chats. */
    public static String getAudioDir() {
        return dir(filesRoot(), "audio");
    }

    /** Files that web pages save. */
    public static String getH5Dir() {
        return dir(filesRoot(), "h5");
    }

    public static String getImageDir() {
        return dir(filesRoot(), "image");
    }

    public static String getImageSaveDir() {
        // Gallery folder DCIM/liveapp/, which is visible to other apps, unlike getImageDir under
        // the app's own root.
        return getGalleryDir(FOLDER_PICTURE);
    }

    public static String getCaptureDir(Context context) {
        return dir(filesRoot(), "capture");
    }

    public static String getCameraImagePath(Context context) {
        // Named by the current millisecond, so two calls within the same millisecond return the
        // same path.
        return getCaptureDir(context) + "camera_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getTempImagePath(Context context) {
        return getTempDirPath() + "image_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getShareImagePath(Context context) {
        // A fixed name: each shared image overwrites the previous one.
        return getTempDirPath() + "share_image.jpg";
    }

    public static File getShareImageFile() {
        return new File(getShareImagePath(context()));
    }

    // the shared gallery folders
    private static String getGalleryDir(String sub) {
        // Public DCIM folder; when it is null the pictures go under the app's own files root
        // instead.
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (base == null) {
            base = filesRoot();
        }
        return dir(base, sub);
    }

    public static String getAlbumDir() {
        return getGalleryDir(FOLDER_PICTURE + File.separator + FOLDER_ALBUM);
    }

    public static String getCameraDir() {
        return getGalleryDir("Camera");
    }

    public static String getGalleryVideoDir() {
        return getGalleryDir(FOLDER_PICTURE + File.separator + FOLDER_VIDEO);
    }

    public static String getHJGalleryPhotoDir() {
        return getGalleryDir(FOLDER_PICTURE + File.separator + "HJGallery" + File.separator + "photo");
    }

    public static String getHJGalleryVideoDir() {
        return getGalleryDir(FOLDER_PICTURE + File.separator + "HJGallery" + File.separator + "video");
    }

    // ---------- checks

    public static boolean isFileExists(String path) {
        // An empty or null path is reported as missing without touching the file system; the alias
        // methods below add nothing.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /** A file (not a folder) with something in it. */
    public static boolean isNonEmptyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // A folder, or a zero-byte file such as a download that wrote nothing, gives false.
        return f.isFile() && f.length() > 0;
    }

    public static boolean isDirExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isDirectory(String path) {
        return isDirExists(path);
    }

    /** A folder with at least one file in it. */
    public static boolean hasValidContent(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // list() returns null when the path is not a folder or cannot be read, and an empty array
        // for an empty folder; both give false.
        String[] list = new File(path).list();
        return list != null && list.length > 0;
    }

    public static boolean checkMd5(String path, String md5) {
        // An empty expected hash always fails. Otherwise the file's hash from SecurityUtils is
        // compared ignoring case, so "ABC…" and "abc…" match.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        return md5.equalsIgnoreCase(SecurityUtils.getFileMd5(new File(path)));
    }

    public static boolean checkMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5) || file == null) {
            return false;
        }
        return md5.equalsIgnoreCase(SecurityUtils.getFileMd5(file));
    }

    // ---------- folders

    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // True when the folder already exists or was created. If a regular file has that name,
        // isDirectory and mkdirs both fail and the result is false.
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return makeDirs(path);
    }

    public static boolean ensureDirExists(String path) {
        return makeDirs(path);
    }

    public static boolean createDirs(String path) {
        return makeDirs(path);
    }

    public static boolean createDir(String path) {
        return makeDirs(path);
    }

    /** Deletes what is in the folder, keeping the folder. */
    public static void clearDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // listFiles is null when the path is not a folder, in which case nothing is deleted; each
        // entry goes through the recursive deleteFile.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
    }

    // ---------- delete

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        // A missing file returns false, so deleting something already gone reports false.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete only removes an empty folder. If any
        // child survives, the final delete of the folder returns false.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        // Only the outcome for the top file or folder is returned; failures on children are not
        // reported separately.
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteByPath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFilePath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    // ---------- copy

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read reports the end. Neither stream is closed, so callers
        // own them; unzip depends on this to keep reading the same ZipInputStream.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /** Copies a file; false when it could not. */
    public static boolean copyFile(File src, File dest) {
        // Only a regular source file is copied; a folder or missing source gives false.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        // Missing parent folders of dest are created. An existing dest is truncated and
        // overwritten by FileOutputStream.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAssetToFile(Context context, String asset, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // Both streams are closed by try-with-resources whether or not the copy succeeds. The
        // context must not be null, as getAssets is called on it.
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an assets folder (and its sub-folders) into destDir. */
    public static boolean copyAssetsDir(Context context, String assetDir, String destDir) {
        try {
            // AssetManager.list gives an empty array for a file asset, so an empty result is
            // treated as a single file to copy. An empty asset folder takes this path too.
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                return copyAssetToFile(context, assetDir, destDir);
            }
            makeDirs(destDir);
            // Keeps copying the remaining entries after a failure and returns false if any one of
            // them failed.
            boolean ok = true;
            for (String name : names) {
                // Asset paths always use "/", while destination paths are built with File so they
                // use the platform separator.
                ok &= copyAssetsDir(context, assetDir + "/" + name, new File(destDir, name).getAbsolutePath());
            }
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAssetDir(Context context, String assetDir, String destDir) {
        return copyAssetsDir(context, assetDir, destDir);
    }

    // ---------- read and write

    public static byte[] readBytes(String path) {
        // Reads the whole file into memory. Returns null for an empty path or any read error,
        // including a missing file.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(String path) {
        byte[] b = readBytes(path);
        // Decoded as UTF-8 whatever the file's real encoding is.
        return b == null ? null : new String(b, Charset.forName("UTF-8"));
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static boolean writeFile(String path, String content, boolean append) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // With append false the file is truncated first. A null content then leaves an existing
        // file empty or creates an empty one.
        try (OutputStream out = new FileOutputStream(f, append)) {
            out.write((content == null ? "" : content).getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] stringToBytes(String s, String charset) {
        try {
            // An unknown charset name throws inside getBytes and gives an empty array; a null
            // string gives an empty array too.
            return (s == null ? "" : s).getBytes(charset);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] toBytes(String s, String charset) {
        return stringToBytes(s, charset);
    }

    public static String bytesToString(byte[] b, String charset) {
        try {
            // Null bytes or an unknown charset name give null rather than an empty string.
            return b == null ? null : new String(b, charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            // Always JPEG at quality 90, whatever extension the path has. The result is compress's
            // own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Tells the media scanner of a new file so the gallery shows it. */
    public static void scanFile(String path) {
        Context c = context();
        if (c == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The scan request is a broadcast, so the gallery picks up the file later, not by the time
        // this returns.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        c.sendBroadcast(intent);
    }

    // ---------- zip

    public static boolean unzip(String zipPath, String destDir) {
        // An empty prefix matches every entry, since every name starts with "".
        return unzip(zipPath, destDir, "");
    }

    /**
     * Unpacks the entries whose names start with prefix ("" for all) into destDir; false when
     * the zip cannot be read. Entries that would land outside destDir are refused.
     */
    public static boolean unzip(String zipPath, String destDir, String prefix) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir) || !new File(zipPath).isFile()) {
            return false;
        }
        File dest = new File(destDir);
        // Creates destDir first so that getCanonicalPath resolves an existing folder.
        dest.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator stops a sibling such as "/data/out2" from passing a check
            // against "/data/out".
            String base = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // A null prefix unpacks every entry, like "".
                if (prefix != null && !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links. An entry named "../x" lands outside
                // base, and the whole unzip stops with false; entries already written stay on
                // disk.
                if (!out.getCanonicalPath().startsWith(base)) {
                    return false;
                }
                // Folder entries are only created. Files also create their parent, because a zip
                // may list a file before its folder or omit the folder entry.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // ZipInputStream.read ends at the current entry's end, so copyStream writes
                    // just this entry. Closing only os keeps zin open for getNextEntry.
                    copyStream(zin, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
