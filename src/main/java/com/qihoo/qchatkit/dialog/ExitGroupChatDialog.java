/*
 * Builds a confirm dialog in code: a red confirm line over a grey cancel line in a white column,
 * both handled by onClick. setConfirmText can replace the confirm text. With a listener set, taps
 * only reach the listener, which decides whether to dismiss. Without one, any tap just closes the
 * dialog.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.qchatkit.R;

/**
 * A confirm sheet of the group chat: a confirm line (leaving the group unless set otherwise) over
 * a cancel line; the listener hears which one was tapped and the dialog stays until it is dismissed.
 */
public class ExitGroupChatDialog extends Dialog implements View.OnClickListener {

    public abstract static class ExitDialogDismissListener {
        /**
         * Called for the confirm line; closing the dialog is left to the implementer.
         */
        public abstract void onCLickOk();

        public abstract void onClickCancel();
    }

    private final TextView confirmView;
    private final TextView cancelView;
    private ExitDialogDismissListener dismissListener;

    public ExitGroupChatDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Shows the leave-group text until setConfirmText replaces it.
        confirmView = line(context, context.getString(R.string.im_group_exit_chat), Color.RED);
        cancelView = line(context, context.getString(R.string.cancel), Color.DKGRAY);
        root.addView(confirmView);
        root.addView(cancelView);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView line(Context context, CharSequence text, int color) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(color);
        v.setTextSize(16);
        v.setGravity(Gravity.CENTER);
        // Converts 16dp into pixels by screen density; for example, density 3 gives 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(this);
        return v;
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    public void setExitDialogDismissListener(ExitDialogDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the no-listener case dismisses here; otherwise the listener must call dismiss
        // itself.
        if (dismissListener == null) {
            dismiss();
        } else if (v == confirmView) {
            dismissListener.onCLickOk();
        } else {
            // Reached for any view other than confirmView, which here can only be the cancel line.
            dismissListener.onClickCancel();
        }
    }
}
