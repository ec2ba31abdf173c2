package com.bralefen.virtualimage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.dialog.CustomDialogNew;

/**
 * Tells the viewer that a virtual image was put on (the anchor changed outfit): a title, a line,
 * an image under the title (hidden by callers without one) and a single confirm button.
 */
public class VirtualGiveSuccessDialog extends CustomDialogNew {
    public final ImageView imageView;

    public VirtualGiveSuccessDialog(Context context) {
        super(context);
        imageView = new ImageView(context);
        ((LinearLayout) titleView.getParent()).addView(imageView, 1);
        setTitleVisible(true);
        cancelButton.setVisibility(View.GONE);
    }
}
