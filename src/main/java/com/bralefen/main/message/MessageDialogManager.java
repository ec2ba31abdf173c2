/*
 * Shows a dialog as wide as the screen, with two text buttons and a tappable root layout, and
 * passes the button taps to a listener the caller supplies. show() builds a new Dialog each time,
 * inflates the layout, wires clickListener to the three views, sets the window width and then
 * shows it. Every tap dismisses first; the ady view then calls onCancel, the adw view calls
 * onConfirm, and the root layout calls neither. Since dialog and buttonListener are replaced on
 * each show(), dismiss() acts only on the latest dialog.
 */
package com.bralefen.main.message;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

public class MessageDialogManager {
    private Context context;
    /**
     * Null until the first show(), so dismiss() does nothing before then.
     */
    public Dialog dialog;
    public ButtonClickListener buttonListener;

    public interface ButtonClickListener {
        public void onConfirm();
        public void onCancel();
    }

    public MessageDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Called by show() before setContentView, on the freshly inflated layout; if an id were
     * missing, its lookup would return null and setOnClickListener would throw.
     */
    private void bindListeners(View view) {
      view.findViewById(com.qihoo.qchatkit.R.id.root_layout).setOnClickListener(clickListener);
      TextView tv1 = (TextView) view.findViewById(R.id.ady);
      TextView tv2 = (TextView) view.findViewById(R.id.adw);
        tv1.setOnClickListener(clickListener);
        tv2.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing before the callback means a listener that calls show() again gets a new
            // dialog that stays open.
            switch(v.getId()) {
                case R.id.ady:
                    dismiss();
                   if (buttonListener != null) {
                       buttonListener.onCancel();
                   }
                    break;
                case R.id.adw:
                    dismiss();
                    if (buttonListener != null) {
                        buttonListener.onConfirm();
                    }
                    break;
                case com.qihoo.qchatkit.R.id.root_layout:
                    dismiss();
            }
        }
    };

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(ButtonClickListener listener) {
        buttonListener = listener;
        dialog = new Dialog(context, com.qihoo.qchatkit.R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ox, null);
        bindListeners(view);
        // A touch outside the window also closes it, with neither callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is set; the height stays as the style and layout give it.
        lp.width = DisplayUtils.getScreenWidth();
        window.setAttributes(lp);
        dialog.show();
    }
}
