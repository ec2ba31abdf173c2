/*
 * Builds a new Dialog from the user_bind_dialog layout on each showDialog call and routes its two
 * button taps to the caller's listener. Only the latest dialog is kept, and showDialog closes it
 * first, so one manager shows at most one prompt at a time.
 */
package com.bralefen.user.bind;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.kailintv.xiaotuailiao.R;

/**
 * The prompt shown when an account action needs a binding or a permission first: a title, the
 * tips, and cancel / confirm buttons whose taps go to the caller.
 */
public class BindDialogManager {

    /**
     * Only changes the confirm button's label: UnBindFail uses user_bind_fail_confirm, any other
     * value uses user_bind_confirm.
     */
    public enum BindType {
        Bind, UnBindFail
    }

    public interface ButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    private final Context context;
    private Dialog dialog;

    public BindDialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(BindType type, String title, String tips, final ButtonClickListener listener) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_bind_dialog);
        ((TextView) dialog.findViewById(R.id.bind_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.bind_dialog_tips)).setText(tips);
        TextView confirm = dialog.findViewById(R.id.bind_dialog_confirm);
        confirm.setText(type == BindType.UnBindFail ? R.string.user_bind_fail_confirm : R.string.user_bind_confirm);
        // Confirm closes the dialog before calling onConfirm, while cancel calls onCancel first
        // and closes afterwards.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        dialog.findViewById(R.id.bind_dialog_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when no dialog was shown or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
