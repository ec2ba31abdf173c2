package com.bralefen.live.tips;

import android.app.Activity;

/**
 * The prepare screen's tip under a share button: where the live will be shared once it starts
 * (or that it will not be).
 */
public class PrepareShareTips extends PrepareTopTips {

    public PrepareShareTips(Activity activity) {
        super(activity);
    }
}
