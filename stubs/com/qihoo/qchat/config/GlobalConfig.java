// Stand-in for the QChat IM SDK's GlobalConfig: the time of the last message the SDK handled (new messages take it as their time).
package com.qihoo.qchat.config;

public class GlobalConfig {
    public static volatile long lastMsgTime = System.currentTimeMillis();
}
