package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.kailintv.xiaotuailiao.R;

/**
 * A dialog shown from a caller's layout. The layout's custom_dialog_ok and custom_dialog_cancel
 * views, where it has them, report to the DismissListener.
 */
public class CustomDialog {

    /**
     * What the caller hears: OK, Cancel, and a result the layout hands back.
     */
    public interface DismissListener {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        /** Same as onConfirm: the dialog was accepted. */
        default void onDismiss() {
        }

        default void onAction(Object object) {
        }

        /** The dialog went away, however it was closed; the dialog is handed on. */
        default void onDismiss(Object dialog) {
        }

        default void onResult(Object object) {
        }

        default void onExtra(Object object) {
        }
    }

    private final Dialog dialog;
    private DismissListener dismissListener;

    public CustomDialog(Context context, int theme, int layout) {
        dialog = new Dialog(context, theme);
        dialog.setContentView(layout);
        View ok = dialog.findViewById(R.id.custom_dialog_ok);
        if (ok != null) {
            ok.setOnClickListener(v -> {
                if (dismissListener != null) {
                    dismissListener.onConfirm();
                    dismissListener.onDismiss();
                }
                dialog.dismiss();
            });
        }
        View cancel = dialog.findViewById(R.id.custom_dialog_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                if (dismissListener != null) {
                    dismissListener.onCancel();
                }
                dialog.dismiss();
            });
        }
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(d);
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
