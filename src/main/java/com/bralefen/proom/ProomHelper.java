package com.bralefen.proom;

/**
 * What the chat, fly-screen and input views ask about the room on screen: whether it is a party
 * room, as ProomStateGetter records it on entering and leaving one.
 */
public class ProomHelper {

    public static boolean isInProom() {
        return ProomStateGetter.isInProom();
    }
}
