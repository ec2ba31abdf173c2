package com.bralefen.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The confirm dialog of the newer pages: CustomDialogNew with a listener interface and a message
 * view of its own name.
 */
public class CustomDialogV2 extends CustomDialogNew {

    /**
     * What the caller hears from the dialog.
     */
    public interface DismissListener {
        void onCLickOk();

        void onClickCancel();

        /** Cancelled by Back or a touch outside; obj is the dialog. */
        void Trigger(Object obj);
    }

    public final TextView messageView;

    public CustomDialogV2(Context context) {
        super(context);
        messageView = contentText;
    }

    public void setDismissListener(final DismissListener listener) {
        setDismissListener(listener == null ? null : new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                listener.onCLickOk();
            }

            @Override
            public void onClickCancel() {
                listener.onClickCancel();
            }

            @Override
            public void Trigger(Object obj) {
                listener.Trigger(obj);
            }
        });
    }

    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }
}
