/*
 * Holds the grid's shared look: an int array of colour values, an array of drawable resource ids
 * and getBackgroundColor, which returns one fixed opaque ARGB colour.
 */
package com.bralefen.main.feed.stagged;

import com.bralefen.baseui.R;

public class StaggeredColors {

    public static final int[] colors = new int[]{
            -533856, -6694937, -1724005, -2771511,
            -13362402, -2170120, -2955028,
            -8292486, -8424364, -13814991, -2056031,
            -15727, -2306610,
            -9135433, -3089704,
            -4813241, -8292486,
            -11247043, -10592674,
            -14736067
    };

    public static final int[] drawables = new int[]{
            R.drawable.D0,
            R.drawable.E0,
            R.drawable.H0,
            R.drawable.F0,
            R.drawable.G0,
            R.drawable.I0,
    };

    /**
     * A constant, so every caller, such as StaggeredActivityFeedView's cover, gets the same colour
     * whatever its position.
     */
    public static final int getBackgroundColor() {
        return 0xFFF5F5F5;
    }
}
