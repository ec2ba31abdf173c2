package com.bralefen.lashou.warmup;

/**
 * A notice picture to fetch ahead of time: id names the png on disk (and the download), url is
 * where it is fetched from.
 */
public class DownLoadNoticeBean {
    public String id;
    public String url;
}
