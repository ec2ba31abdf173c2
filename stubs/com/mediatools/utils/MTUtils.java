// Stand-in for MediaTools' MTUtils: whether a string holds something.
package com.mediatools.utils;

public class MTUtils {
    public static boolean isValidString(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
