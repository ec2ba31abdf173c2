package com.bralefen.imchat.utils;

/**
 * Small text checks of the chat code.
 */
public class JhUtil {

    /** Null, empty, or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
