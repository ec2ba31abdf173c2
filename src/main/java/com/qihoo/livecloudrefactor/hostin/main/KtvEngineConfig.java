/*
 * Keeps one static volatile flag behind a getter and setter, so a write on one thread is seen by
 * other threads.
 */
package com.qihoo.livecloudrefactor.hostin.main;

public class KtvEngineConfig {
    private static volatile boolean isZegoEngineInit = false;

    public static boolean isIsZegoEngineInit() {
        return isZegoEngineInit;
    }

    public static void setIsZegoEngineInit(boolean b) {
        isZegoEngineInit = b;
    }
}
