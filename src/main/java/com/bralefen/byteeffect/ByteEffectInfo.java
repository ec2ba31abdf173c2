package com.bralefen.byteeffect;

/**
 * The cloud-control entry for the beauty effect SDK: whether it is on (1) and where its licence
 * package lies (url, the MD5 of the licence file and the file's name in the package).
 */
public class ByteEffectInfo {
    private int enable;
    private String md5;
    private String url;
    private String fileName;

    public int getEnable() {
        return enable;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
