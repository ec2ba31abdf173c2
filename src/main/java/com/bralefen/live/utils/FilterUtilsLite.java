package com.bralefen.live.utils;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * Where the beauty panel's colour filters (lookup pictures) lie: one folder under the app's files,
 * a filter being named by its path in that folder ("mlp_qs.imageset/mlp_qs.png").
 */
public class FilterUtilsLite {

    protected static final String FILTER_DIR_NAME = "filter";

    private static String filterDir;

    public static String getFilterDir() {
        if (filterDir == null) {
            filterDir = AppEnvLite.getContext().getFilesDir().getPath() + File.separator + FILTER_DIR_NAME + File.separator;
        }
        return filterDir;
    }

    /** The full path of the named filter; empty for no filter (the renderer clears it then). */
    public static String getFilterPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return getFilterDir() + name;
    }
}
