package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * One page of the background chooser: its tab title and the URL its backgrounds are loaded from.
 */
public class PRoomBackgroundsPageBean {
    public String title;
    public String requestUrl;
}
