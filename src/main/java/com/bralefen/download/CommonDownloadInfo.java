package com.bralefen.download;

/**
 * One file to download: its url and where it goes, the MD5 it must have (empty for any), and
 * whether it is a zip to unpack (into unzipPath/unzipDir).
 */
public class CommonDownloadInfo {
    public String url;
    public String filePath;
    public String md5 = "";
    public boolean unzip;
    public boolean needUnzip;
    public String unzipPath;
    public String unzipDir;

    public CommonDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public boolean shouldUnzip() {
        return unzip || needUnzip;
    }

    public String unzipTarget() {
        return unzipPath != null ? unzipPath : unzipDir;
    }
}
