package com.bralefen.detail.gift.model;

/** The banner page of a progress (upgrading) gift, shown above the gift panel. */
public class GiftUpgrade {
    public String gift_upgrade_webview_url;
    /** Banner height over screen width. */
    public float gift_upgrade_webview_aspect_ratio;

    @Override
    public String toString() {
        return "GiftUpgrade{url=" + gift_upgrade_webview_url + ", ratio=" + gift_upgrade_webview_aspect_ratio + "}";
    }
}
