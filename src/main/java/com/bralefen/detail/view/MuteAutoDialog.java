package com.bralefen.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kailintv.xiaotuailiao.R;

/**
 * Tells the viewer that the party room was entered muted. "Got it" keeps the sound off (the room
 * then shows its mute button); "Turn on the sound" cancels the mute. Closing it any other way
 * counts as got it.
 */
public class MuteAutoDialog extends Dialog {

    public interface DismissListener {
        /** Closed without a choice (back key, outside tap). */
        void onDismissed(Object result);

        /** The viewer wants the sound. */
        void onCancel();

        /** The viewer keeps the room muted. */
        void onConfirm();
    }

    private DismissListener dismissListener;
    private boolean answered;

    public MuteAutoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.detail_mute_auto_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        root.addView(title);
        TextView content = new TextView(context);
        content.setText(R.string.detail_mute_auto_content);
        content.setTextColor(Color.DKGRAY);
        content.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(content);

        Button ok = new Button(context);
        ok.setText(R.string.detail_mute_auto_ok);
        ok.setOnClickListener(v -> answer(true));
        root.addView(ok);
        Button unmute = new Button(context);
        unmute.setText(R.string.detail_mute_auto_unmute);
        unmute.setOnClickListener(v -> answer(false));
        root.addView(unmute);
        setContentView(root);

        setOnDismissListener(d -> {
            if (!answered && dismissListener != null) {
                dismissListener.onDismissed(null);
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    private void answer(boolean keepMuted) {
        answered = true;
        if (dismissListener != null) {
            if (keepMuted) {
                dismissListener.onConfirm();
            } else {
                dismissListener.onCancel();
            }
        }
        dismiss();
    }
}
