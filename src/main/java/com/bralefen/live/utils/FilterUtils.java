package com.bralefen.live.utils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;

import java.io.File;

/**
 * At the app's start, puts the filters the app ships (assets/filter) into the filter folder once,
 * off the main thread.
 */
public class FilterUtils extends FilterUtilsLite {

    public static void init() {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                String[] present = new File(getFilterDir()).list();
                if (present == null || present.length == 0) {
                    FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(), FILTER_DIR_NAME, getFilterDir());
                }
            }
        });
    }
}
