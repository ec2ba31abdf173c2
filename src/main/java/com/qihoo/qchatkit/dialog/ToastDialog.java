/*
 * Shows one image in a dialog with a transparent window, its minimum size given in dp and turned
 * into pixels. setImageView changes the image and the size together.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * A small see-through dialog showing one image (the kit's loading sign), sizeDp square.
 */
public class ToastDialog extends Dialog {
    private final ImageView imageView;

    public ToastDialog(Context context, int sizeDp) {
        super(context);
        imageView = new ImageView(context);
        setContentView(imageView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setSize(sizeDp);
    }

    public void setImageView(int resId, int sizeDp) {
        imageView.setImageResource(resId);
        setSize(sizeDp);
    }

    private void setSize(int sizeDp) {
        // Converts dp to px by screen density; for example, 48dp at density 2 is 96 px, used as
        // the image's minimum width and height.
        int px = (int) (sizeDp * getContext().getResources().getDisplayMetrics().density);
        imageView.setMinimumWidth(px);
        imageView.setMinimumHeight(px);
    }
}
