package com.bralefen.main.keybroaddialog;

import android.view.animation.Interpolator;

/**
 * The easing of views moving out of the keyboard's way: fast at first, slowing to the end.
 */
public class InterJ implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float inverse = 1f - input;
        return 1f - inverse * inverse * inverse;
    }
}
