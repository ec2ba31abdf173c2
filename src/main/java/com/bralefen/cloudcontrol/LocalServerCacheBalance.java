/*
 * Keeps a cache folder tree under a size cap read from a stored cloud control. checkCache collects
 * every file under the folder recursively, sums their lengths and returns if the sum fits the cap.
 * Otherwise it deletes files in order of last-modified time, oldest first, until the sum fits.
 * collect only fills the list that checkCache works on.
 */
package com.bralefen.cloudcontrol;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.cloudcontrol.info.CloudControlManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the video player's local cache (the "videocache" folder of its local server) within the
 * size the cloud control "local_server_cache_mb" allows (500 MB without it): the files used
 * longest ago go first.
 */
public class LocalServerCacheBalance {
    static final String KEY_LIMIT = "local_server_cache_mb";
    private static final long DEFAULT_LIMIT_MB = 500;

    public void checkCache() {
        File dir = new File(GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()), "videocache");
        long limit;
        try {
            // A missing value falls back through getString's default "500". A non-numeric one
            // falls back through the catch. trim lets values with surrounding spaces still parse.
            limit = Long.parseLong(CloudControlManager.getString(KEY_LIMIT, String.valueOf(DEFAULT_LIMIT_MB)).trim());
        } catch (NumberFormatException e) {
            limit = DEFAULT_LIMIT_MB;
        }
        List<File> files = new ArrayList<>();
        collect(dir, files);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Megabytes to bytes: the default 500 gives 524,288,000.
        long max = limit * 1024 * 1024;
        if (total <= max) {
            return;
        }
        File[] byAge = files.toArray(new File[0]);
        // Ascending last-modified time, so the least recently written files are tried first.
        Arrays.sort(byAge, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : byAge) {
            if (total <= max) {
                break;
            }
            long size = f.length();
            // total drops only when a delete succeeds, so an undeletable file is skipped and the
            // loop moves on. Example with max 100 and files of 60 (oldest), 50 and 40 bytes, total
            // 150: deleting the 60 leaves 90, and the loop stops.
            if (f.delete()) {
                total -= size;
            }
        }
        LivingLog.debug("LocalServerCache", "trimmed to " + total + " bytes");
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder. That adds nothing, so with no
        // cache folder the total is 0 and checkCache returns early.
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }
}
