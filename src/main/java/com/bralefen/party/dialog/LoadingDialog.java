/*
 * Builds a loading dialog in code: a spinning wheel above a message line that stays hidden until
 * setMessage gives it text. The dialog sits centered on a transparent window.
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinning wheel, shown while something loads. */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        FrameLayout root = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // Gone rather than invisible, so a dialog with no message takes no room under the wheel.
        messageView.setVisibility(android.view.View.GONE);
        column.addView(messageView);
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getWindow() != null) {
            // The transparent window background leaves only the wheel and text to be seen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key closes it, so a caller cannot count on it staying up until it dismisses it.
        setCancelable(true);
    }

    /** The text under the wheel. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(android.view.View.VISIBLE);
    }
}
