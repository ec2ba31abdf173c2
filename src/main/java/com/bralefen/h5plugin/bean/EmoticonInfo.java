package com.bralefen.h5plugin.bean;

/**
 * What a web page hands over through the bridge's setEmoticonInfo: the user who sent an emoticon in a party room
 * and the emoticon to play on that user's seat. Read with Gson from the call's parameters.
 */
public class EmoticonInfo {
    /** the sender's uid */
    public String sender;
    public Emoticon emoticon;

    /** One emoticon: its animated image and how long it stays shown, in milliseconds (none or 0: until hidden). */
    public static class Emoticon {
        public String animation;
        public Integer duration;
    }
}
