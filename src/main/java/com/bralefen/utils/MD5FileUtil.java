package com.bralefen.utils;

/** File names made from text (an address): its MD5 in hex. */
public class MD5FileUtil {
    public static String getMD5String(String text) {
        return MD5Util.md5(text);
    }
}
