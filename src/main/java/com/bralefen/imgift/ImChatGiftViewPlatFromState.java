/*
 * Offers a static reset call with no arguments; the class keeps no state of its own.
 */
package com.bralefen.imgift;

public class ImChatGiftViewPlatFromState {
    public static void reset() {
    }
}
