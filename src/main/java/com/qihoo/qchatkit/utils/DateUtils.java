package com.qihoo.qchatkit.utils;

import com.bralefen.utils.TimeUtils;

/**
 * Times of the group-chat kit's conversations, shown like the other rows of the message list.
 */
public class DateUtils {

    /** A conversation's last message time (ms or s) as the list shows it; "" without a time. */
    public static String getConverstaionListTime(long msgTime) {
        if (msgTime <= 0) {
            return "";
        }
        return TimeUtils.formatMessageTime(msgTime);
    }
}
