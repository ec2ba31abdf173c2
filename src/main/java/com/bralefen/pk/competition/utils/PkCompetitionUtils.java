package com.bralefen.pk.competition.utils;

import android.content.Context;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

/**
 * Opens the anchors' PK competition (ranked PK): the PK square page, where an anchor finds an
 * opponent.
 */
public class PkCompetitionUtils {

    public static void openPkCompetition(Context context) {
        if (context == null) {
            return;
        }
        JumpUtils.H5Inner.jumpUrl(context, H5UrlConstants.PK_SQUARE_URL);
    }
}
