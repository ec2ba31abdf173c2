package com.bralefen.kmusic;

import android.content.res.Resources;

/**
 * Helpers of the room's music (K-song) panel that the room's other views share.
 */
public class KMusicManager {

    /** dp to pixels at the screen's density, rounded to the nearest pixel. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
