package com.bralefen.h5plugin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A watched room's web apps as the server lists them: the room's page (url) and the menu's entries, whole and cut
 * into pages for the menu's pager.
 */
public class WebAppData {
    public String url;
    public List<WebAppWatchLiveItemBean> webAppEntireList;
    public List<List<WebAppWatchLiveItemBean>> webAppPageList = new ArrayList<>();

    /** Cuts the entries into pages of perPage (the last one may hold fewer). */
    public void processForMultiPage(int perPage) {
        webAppPageList = new ArrayList<>();
        if (webAppEntireList == null || perPage <= 0) {
            return;
        }
        for (int i = 0; i < webAppEntireList.size(); i += perPage) {
            webAppPageList.add(new ArrayList<>(webAppEntireList.subList(i, Math.min(i + perPage, webAppEntireList.size()))));
        }
    }
}
