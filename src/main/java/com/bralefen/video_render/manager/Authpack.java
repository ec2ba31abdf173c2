package com.bralefen.video_render.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The keys the face effects run with: the FaceU authpack the app sets at start, and licence files
 * read from disk. No key is made here: what is not given stays absent.
 */
public class Authpack {
    private static byte[] sAuthpack;

    public static synchronized void setAuthpack(byte[] authpack) {
        sAuthpack = authpack;
    }

    public static synchronized byte[] getAuthpack() {
        return sAuthpack;
    }

    /**
     * The licence file's bytes, or null when there is none.
     */
    public static byte[] readLicense(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    return null;
                }
                offset += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
