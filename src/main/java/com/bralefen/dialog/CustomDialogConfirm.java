package com.bralefen.dialog;

import android.content.Context;
import android.view.View;

/**
 * A yes-or-no (or just OK) dialog: Confirm and Cancel report to the listener, and onDismiss tells
 * it the dialog closed (with the dialog).
 */
public class CustomDialogConfirm extends CustomDialogNew {

    /**
     * What the caller hears from the dialog.
     */
    public interface DismissListener {
        void onConfirm();

        void onCancel();

        void onDismiss(Object value);
    }

    public CustomDialogConfirm(Context context) {
        super(context);
    }

    public void setDismissListener(final DismissListener listener) {
        setDismissListener(listener == null ? null : new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                listener.onConfirm();
            }

            @Override
            public void onClickCancel() {
                listener.onCancel();
            }

            @Override
            public void Trigger(Object obj) {
                listener.onCancel();
            }
        });
        setOnDismissListener(listener == null ? null : dialog -> listener.onDismiss(dialog));
    }

    /**
     * true: only the OK button shows.
     */
    public void setSingleButton(boolean single) {
        cancelButton.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        okButton.setTextColor(color);
    }
}
