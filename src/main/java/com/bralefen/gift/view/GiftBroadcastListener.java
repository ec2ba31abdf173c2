package com.bralefen.gift.view;

import android.graphics.Rect;

/**
 * What the gift banners ask of the room that hosts them: where their container stands on screen
 * and the screen rectangle of the view a gift flies to (null when there is none).
 */
public interface GiftBroadcastListener {
    void getContainerLocation(int[] location);

    Rect getTargetRect(String key);
}
