/*
 * Builds its layout in code: a white column holding a container for option lines above a fixed
 * cancel line, all sharing one click handler. setItemContent fills the container. A tap dismisses
 * the sheet first and then calls the listener's method for the tapped line's position.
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
 * A bottom sheet of up to three option lines over a cancel line, as setItemContent gives them; a tap closes the
 * sheet and tells the listener which line it was.
 */
public class BottomListOptDialog extends Dialog implements View.OnClickListener {

    public interface DialogDismissListener {
        void onClickItem1();

        void onClickItem2();

        /**
         * Has an empty default so callers with only two options need not implement it.
         */
        default void onClickItem3() {
        }

        void onClickCancel();
    }

    private final LinearLayout itemsView;
    private final TextView cancelView;
    private DialogDismissListener dismissListener;

    public BottomListOptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        cancelView = line(context, context.getString(R.string.cancel), Color.DKGRAY);
        root.addView(itemsView);
        root.addView(cancelView);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView line(Context context, CharSequence text, int color) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(color);
        v.setTextSize(16);
        v.setGravity(Gravity.CENTER);
        // Converts 16dp of padding into pixels by screen density; for example, at density 2.5 it
        // is 40 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(this);
        return v;
    }

    /** The option lines, top down; the first three are shown. */
    public void setItemContent(String... items) {
        // Clears earlier lines so a second call replaces the options instead of adding to them.
        itemsView.removeAllViews();
        // Stops at three because the listener has only three option callbacks; any further items
        // are dropped.
        for (int i = 0; i < items.length && i < 3; i++) {
            itemsView.addView(line(getContext(), items[i], Color.BLACK));
        }
    }

    public void setDialogDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes on every tap, even when no listener is set.
        dismiss();
        DialogDismissListener listener = dismissListener;
        if (listener == null) {
            return;
        }
        if (v == cancelView) {
            listener.onClickCancel();
            return;
        }
        // The line's position in the container picks the callback. For example, the second option
        // has index 1 and calls onClickItem2.
        int index = itemsView.indexOfChild(v);
        if (index == 0) {
            listener.onClickItem1();
        } else if (index == 1) {
            listener.onClickItem2();
        } else if (index == 2) {
            listener.onClickItem3();
        }
    }
}
