package com.bralefen.dynamicpublish.utils;

import android.net.Uri;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local copies of picked pictures: a picture that the app reads through a content uri is copied
 * into the app's cache before it is uploaded, one file per uri.
 */
public class PictureUtils {

    /** Where the copy of the uri's content goes (the file need not exist yet); null for a null uri. */
    public static String getCopyPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        File dir = new File(AppEnvLite.getContext().getCacheDir(), "publish_pictures");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(uri.toString().hashCode()) + ".jpg").getAbsolutePath();
    }

    /** Copies the uri's content to its copy path now; the path, or null when it can't be read. */
    public static String copyToLocalPath(Uri uri) {
        String path = getCopyPath(uri);
        return path != null && copy(uri, new File(path)) ? path : null;
    }

    /** Copies the uri's content into the file (kept when it is there already); false when it can't be read. */
    public static boolean copy(Uri uri, File target) {
        if (target.isFile() && target.length() > 0) {
            return true;
        }
        try (InputStream in = AppEnvLite.getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }
}
