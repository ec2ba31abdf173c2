package com.bralefen.utils;

import java.io.File;

/** The folders for downloaded files, saved videos and the cache, each ending with a separator. */
public class DiskUtils {
    public static String getDownloadPath() {
        return withSeparator(FileUtilsLite.getDownloadDir());
    }

    public static String getVideoDir() {
        return withSeparator(FileUtilsLite.getRootDir() + File.separator + FileUtilsLite.FOLDER_VIDEO);
    }

    public static String getCacheDir() {
        return withSeparator(FileUtilsLite.getCacheDirPath());
    }

    private static String withSeparator(String dir) {
        File f = new File(dir);
        f.mkdirs();
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
