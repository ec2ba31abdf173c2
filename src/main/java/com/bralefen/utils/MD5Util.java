package com.bralefen.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of text as 32 lower-case hex digits (passwords are sent as this hash, requests are signed
 * with it, cached files are named by it).
 */
public class MD5Util {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return SecurityUtils.hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
