/*
 * Static helpers for the external storage root path and for null, empty and non-finite checks.
 */
package com.lorriro.utils;

import android.os.Environment;

import java.util.List;

public class SLUtils {

    private static String TAG = SLUtils.class.getSimpleName();

    public static String getRootDir() {
        // Appends a slash so callers can concatenate file names directly.
        return Environment.getExternalStorageDirectory() + "/";
    }

    public static boolean isValidList(List<Object> list) {
        if (null != list && list.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isValidString(String str) {
        if (null != str && !str.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isValidValue(double f) {
        // NaN and either infinity count as invalid; the float overload applies the same rule.
        if (Double.isNaN(f) || Double.isInfinite(f)) {
            return false;
        }
        return true;
    }

    public static boolean isValidValue(float f) {
        if (Float.isNaN(f) || Float.isInfinite(f)) {
            return false;
        }
        return true;
    }

}
