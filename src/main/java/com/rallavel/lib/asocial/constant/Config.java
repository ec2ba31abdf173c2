package com.rallavel.lib.asocial.constant;

/**
 * The social SDKs' keys (Weibo's app key and redirect url, the WeChat app id and secret). The app
 * sets them at start-up; in this build they are empty.
 */
public class Config {
    public static String redirectUrl = "";
    public static String appKey = "";
    public static String appId = "";
    public static String appSecret = "";
    /** The WeChat app id that payments and sharing register with. */
    public static String WX_APP_ID = "";
    public static String WECHAT_APP_ID = "";
}
