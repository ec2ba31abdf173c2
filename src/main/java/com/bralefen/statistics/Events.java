/*
 * Holds event-name constants and enums meant as event values, with no behavior of its own.
 */
package com.bralefen.statistics;

/**
 * Names of the statistics events and of the "from" values that tell where a video or live was
 * opened from.
 */
public class Events {
    /**
     * Plain strings for the eventId argument of EventAgentWrapper.onEvent.
     */
    public static final String PROOM_MIC_STATUS = "proom_mic_status";
    public static final String TEST_OGRE_RENDER = "test_ogre_render";
    public static final String ALLIANCE_WAKE_UP = "alliance_wake_up";
    public static final String NEARBY_FILTER_MALE = "nearby_filter_male";
    public static final String NEARBY_FILTER_FEMALE = "nearby_filter_female";
    public static final String NEARBY_FILTER_ALL = "nearby_filter_all";
    public static final String RED_PACKET_CLICK = "red_packet_click";
    public static final String LIVE_CLOSE = "live_close";

    /**
     * Passed as an Object value, a constant is logged through enum toString, which is its name,
     * for example from=PK_SQUARE.
     */
    public enum VideoFrom {
        COMMON_TWO_COLUMN,
        EXPLORE_HOT_TWO_COLUMN,
        EXPLORE_LOCAL_NEARBY,
        EXPLORE_LOCAL_NEARBY_HOT,
        EXPLORE_LOCAL_NEARBY_NEW,
        EXPLORE_LOCAL_NEARBY_PERSONAL,
        FOCUSES,
        FOCUSES_PROOM,
        HOT_DYNAMIC,
        NEARBY_DYNAMICS,
        NEWER_WELFARE,
        PK_SQUARE,
        SMALL_VIDEO
    }

    /**
     * Passed to onPayment, a constant shows in the log line as, for example, channel=ALIPAY.
     */
    public enum PaymentChannel {
        ALIPAY,
        WEIXIN
    }

    public enum PaymentStatus {
        SUCCESS,
        FAIL,
        CANCEL,
        PROCESSING
    }
}
