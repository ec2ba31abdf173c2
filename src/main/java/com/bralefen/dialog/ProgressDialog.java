/*
 * Shows a spinner with an optional message, built in code on a transparent window. setup sets
 * whether the user can cancel it and which listener the dismiss hook calls each time the dialog
 * closes. The show and dismiss methods check isShowing first, so repeated calls do nothing, and
 * the progress and hide variants only forward to them.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner over the page while something loads. The listener hears when it goes away.
 */
public class ProgressDialog extends Dialog {

    public interface Progressdialoglistener {
        void onDialogDispear();
    }

    protected final TextView messageView;
    private Progressdialoglistener listener;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp.
        root.setPadding(40, 40, 40, 40);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        root.addView(messageView);
        setContentView(root);
        if (getWindow() != null) {
            // Color 0 is fully transparent, so only the spinner and text show, without the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // The listener is read when the dialog closes, so setup may come after construction and
        // still take effect.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDialogDispear();
            }
        });
    }

    public void setup(boolean cancelable, Progressdialoglistener listener) {
        setCancelable(cancelable);
        this.listener = listener;
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * The text is set even when the dialog is already showing, which updates the message on
     * screen.
     */
    public void showLoading(String message) {
        messageView.setText(message);
        showLoading();
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }
}
