package com.bralefen.comm.common;

/**
 * Server-set switches of the long-connection client. The pull switch says which kinds of messages
 * missed while disconnected are pulled after a reconnect: bit 1 private messages, bit 2 pushes,
 * bit 4 room chat. The pull-miss maximum caps how many are pulled at once (0: the default).
 */
public class FeatureSwitch {
    public static final int PULL_IM = 1;
    public static final int PULL_PUSH = 2;
    public static final int PULL_CHATROOM = 4;
    private static final int DEFAULT_PULL_MAX = 100;

    private static volatile int pullMessageSwitch = PULL_IM | PULL_PUSH | PULL_CHATROOM;
    private static volatile int pullMissMaxValue;

    public static void setPullMessageSwitch(int value) {
        pullMessageSwitch = value;
    }

    public static void setPullMissMaxValue(int value) {
        pullMissMaxValue = value;
    }

    public static boolean isPullEnabled(int kind) {
        return (pullMessageSwitch & kind) != 0;
    }

    public static int getPullMax() {
        return pullMissMaxValue > 0 ? pullMissMaxValue : DEFAULT_PULL_MAX;
    }
}
