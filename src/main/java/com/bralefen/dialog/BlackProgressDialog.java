package com.bralefen.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A loading spinner on a dark box, with an optional line of text.
 */
public class BlackProgressDialog extends ProgressDialog {

    public BlackProgressDialog(Context context) {
        super(context);
        messageView.setTextColor(Color.WHITE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0xCC000000));
        }
    }
}
