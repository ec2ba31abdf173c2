// Stand-in for the video cloud SDK's QHVCNet, the local caching proxy the players fetch through. No
// proxying or fetching is done: play URLs are handed back unchanged and nothing is precached. It keeps
// its settings, and lists and removes the files that lie in its cache directory.
package com.qihoo.videocloud.api;

import android.content.Context;

import net.qihoo.videocloud.LocalServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QHVCNet {
    private static volatile File cacheDir;
    private static volatile int cacheSizeMb;
    private static volatile int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean startLocalServer(Context context, String cacheDirPath, String deviceId, String appId, Map<String, Object> params) {
        if (cacheDirPath == null) {
            return false;
        }
        File dir = new File(cacheDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        cacheDir = dir;
        return true;
    }

    public static void setCacheSize(int sizeMb) {
        cacheSizeMb = sizeMb;
    }

    /** The URL to play {@code url} through the proxy: the stand-in plays it directly. */
    public static String getPlayUrl(String rid, String url, String extra, int flags, String token, int level) {
        return url;
    }

    public static void doPrecache(String rid, String url, int sizeKb) {
    }

    public static LocalServer.FileCacheInfo[] getALLCacheFileInfo() {
        File dir = cacheDir;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        List<LocalServer.FileCacheInfo> infos = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) {
                LocalServer.FileCacheInfo info = new LocalServer.FileCacheInfo();
                info.rid = f.getName();
                info.path = f.getAbsolutePath();
                info.fileSize = f.length();
                infos.add(info);
            }
        }
        return infos.toArray(new LocalServer.FileCacheInfo[0]);
    }

    public static void removeCacheFile(LocalServer.FileCacheInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (LocalServer.FileCacheInfo info : infos) {
            if (info != null && info.path != null) {
                new File(info.path).delete();
            }
        }
    }
}
