package com.bralefen.video_render.gift;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * A WebM video a page asked to play, from a file whose MD5 must match the one given (a partly
 * downloaded or changed file is refused), a number of times (0: without end).
 */
public class WebmVideoBaseSurface extends H264VideoBaseSurface {
    public static final int ERROR_NO_FILE = -1;
    public static final int ERROR_MD5 = -2;

    private final String mUrl;
    private final String mMd5;
    private final int mLoop;

    public WebmVideoBaseSurface(String url, String md5, int loop) {
        super(null, null);
        mUrl = url;
        mMd5 = md5;
        mLoop = loop;
    }

    public int init() {
        if (mUrl == null || !new File(mUrl).isFile()) {
            return ERROR_NO_FILE;
        }
        if (mMd5 != null && !mMd5.isEmpty() && !mMd5.equalsIgnoreCase(fileMd5(mUrl))) {
            return ERROR_MD5;
        }
        return initVideo(mUrl, mLoop, false);
    }

    private static String fileMd5(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
