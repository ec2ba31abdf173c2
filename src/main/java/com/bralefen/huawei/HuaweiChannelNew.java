package com.bralefen.huawei;

/**
 * The ad task of an install from the Huawei store (filled by HuaweiChannel.getCallBack from the
 * store's install referrer; empty for other installs).
 */
public class HuaweiChannelNew {
    public static String taskId = "";
    public static String subTaskId = "";
    public static String rtaId = "";
}
