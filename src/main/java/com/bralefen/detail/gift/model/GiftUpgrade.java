package com.bralefen.detail.gift.model;

/** The banner page of a progress (upgrading) gift, shown above the gift panel. */
public class GiftUpgrade {
    public String gift_upgrade_webview_url;
    /** Banner height over screen width. */
    public float gift_upgrade_webview_aspect_ratio;
    /** Names the upgrade track to the banner page (sent as its gift_upgrade_key parameter). */
    public String gift_upgrade_key;

    @Override
    public String toString() {
        return "GiftUpgrade{url=" + gift_upgrade_webview_url + ", ratio=" + gift_upgrade_webview_aspect_ratio + "}";
    }
}
