package com.bralefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

/**
 * Digests (MD5, SHA-256) of text and files, and the integrity check of downloaded packages.
 */
public class SecurityUtils {

    public static String md5(String text) {
        return MD5Util.md5(text);
    }

    /** A short fingerprint of a secret for logs: the first 8 hex digits of its SHA-256. */
    public static String digest(String secret) {
        if (secret == null) {
            return null;
        }
        String h = hex(sha256(secret.getBytes()));
        return h.length() > 8 ? h.substring(0, 8) : h;
    }

    /** The MD5 of the text, used as a file name for what the text points at. */
    public static String hash(String text) {
        return MD5Util.md5(text);
    }

    /** The MD5 of a file's bytes in lower-case hex, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** Throws when the downloaded package is not a whole, readable zip file. */
    public static void verifyFile(File file) throws IOException {
        if (file == null || !file.isFile() || file.length() == 0) {
            throw new IOException("no file: " + file);
        }
        try (ZipFile zip = new ZipFile(file)) {
            if (!zip.entries().hasMoreElements()) {
                throw new IOException("empty package: " + file);
            }
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
