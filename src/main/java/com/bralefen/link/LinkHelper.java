package com.bralefen.link;

/** The link (co-streaming) room the user is in now, for the pages opened during it; null when none. */
public class LinkHelper {
    private static volatile String linkId;

    public static void setLinkId(String id) {
        linkId = id;
    }

    public static String getLinkRoomId() {
        return linkId;
    }
}
