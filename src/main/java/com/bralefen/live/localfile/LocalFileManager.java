package com.bralefen.live.localfile;

import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the anchor's own pictures that are put on the live as stickers: a picked file is copied
 * into the app's folder, so it stays while the live runs even if the gallery's file goes.
 */
public class LocalFileManager {

    /**
     * Copies the file into live_sticker/ (named by the MD5 of its path, the extension kept) and
     * returns the copy's path; null when there is no such file or the copy fails. Run it off the
     * main thread.
     */
    public static String saveLocalFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        String dir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "live_sticker" + File.separator;
        GlobalFunctionsLite.ensureDirectory(dir);
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot) : "";
        File target = new File(dir + MD5Util.md5(path) + ext);
        if (target.isFile() && target.length() == new File(path).length()) {
            return target.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            FileUtilsLite.copyStream(in, out);
            return target.getAbsolutePath();
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }
}
