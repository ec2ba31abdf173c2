package com.bralefen.advertmanager;

/** The names the banners and cards of the feeds report their ads under (tab keys and prefixes). */
public class AdConstant {
    public static final String AD_NAME_PREFIX = "ad_";
    public static final String TJDOT_PREFIX = "ad_";
    public static final String CARD_TAG_PREFIX = "card_";
    public static final String CITY_CARD_PREFIX = "city_card_";
    public static final String BANNER_PAGE_PREFIX = "banner_";
    public static final String BANNER_SOURCE = "banner";
    public static final String HOT_BANNER = "hot_banner";
    public static final String LIVE_FINISH = "live_finish";
}
