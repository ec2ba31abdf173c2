package com.bralefen.dialog;

import android.content.Context;

/**
 * A notice with an OK button (Cancel shows only when asked for).
 */
public class CustomDialogConfirmV2 extends CustomDialogNew {

    public CustomDialogConfirmV2(Context context) {
        super(context);
        setShowCancel(false);
    }
}
