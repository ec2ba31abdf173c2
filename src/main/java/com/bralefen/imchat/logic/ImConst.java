/*
 * Holds the chat display strings for message placeholders, hints and states, each looked up once
 * through StringUtilsLite when the class is first initialized, plus a message length limit.
 */
package com.bralefen.imchat.logic;

import com.bralefen.im.R;
import com.bralefen.utils.StringUtilsLite;

public class ImConst {

    public static final String greetingText = StringUtilsLite.getString(R.string.Z);

    public static final String waitingHintText = StringUtilsLite.getString(R.string.y0);
    public static final String sendFailText = StringUtilsLite.getString(R.string.A0);
    public static final String retryHintText = StringUtilsLite.getString(R.string.z0);

    public static final String blockedNoticeText = StringUtilsLite.getString(R.string.a0);

    public static final String strangerHintText = StringUtilsLite.getString(R.string.L);

    public static final String unsupportedMsgText = StringUtilsLite.getString(R.string.v0);

    /**
     * Reads the same resource id as fallbackContentText below.
     */
    public static final String imageMsgText = StringUtilsLite.getString(R.string.R);

    public static final String loadingText = StringUtilsLite.getString(R.string.l0);
    public static final String errorText = StringUtilsLite.getString(R.string.k0);

    public static final String defaultTitleText = StringUtilsLite.getString(R.string.D);

    public static final String fallbackContentText = StringUtilsLite.getString(R.string.R);
    public static final String emptyMsgText = StringUtilsLite.getString(R.string.j0);

    /**
     * Unlike the strings, this is a mutable static, so any code can change the limit at run time;
     * it starts at 500.
     */
    public static int maxMsgLength = 500;
}
