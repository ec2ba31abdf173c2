package com.bralefen.member;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The resources of a noble level-up popup: a zip (res_url) holding the popup's background image
 * and its video, unpacked into a folder of its own per url.
 */
public class MemberPopManager {

    /** True while the level-up popup is on screen, so a second one waits. */
    public static final AtomicBoolean showing = new AtomicBoolean(false);

    private static final OkHttpClient client = new OkHttpClient();

    static File getResDir(String resUrl) {
        return new File(new File(AppEnvLite.getContext().getFilesDir(), "member_pop"), MD5Util.md5(resUrl == null ? "" : resUrl));
    }

    public static String getImagePath(String resUrl) {
        return new File(getResDir(resUrl), "image.png").getAbsolutePath();
    }

    public static String getVideoPath(String resUrl) {
        return new File(getResDir(resUrl), "video.mp4").getAbsolutePath();
    }

    public static boolean isReady(String resUrl) {
        return new File(getImagePath(resUrl)).exists() && new File(getVideoPath(resUrl)).exists();
    }

    /** Fetches and unpacks the zip of resUrl; blocking, so call it off the main thread. */
    static boolean download(String resUrl) {
        File dir = getResDir(resUrl);
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try (Response response = client.newCall(new Request.Builder().url(resUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return false;
            dir.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return FileUtilsLite.unzip(zip.getAbsolutePath(), dir.getAbsolutePath()) && isReady(resUrl);
        } catch (Exception e) {
            return false;
        } finally {
            zip.delete();
        }
    }
}
