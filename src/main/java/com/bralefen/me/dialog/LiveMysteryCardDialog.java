package com.bralefen.me.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.kailintv.xiaotuailiao.R;

/**
 * The profile card shown in a room for a noble in mystery-man mode: only the mystery id, never
 * the real name or avatar. The room's anchor is told a mystery man is present.
 */
public class LiveMysteryCardDialog {

    private final Dialog dialog;
    private final TextView nameView;
    private final TextView idView;
    private boolean isAnchor;

    public LiveMysteryCardDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_mystery_card_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        nameView = dialog.findViewById(R.id.mystery_card_name);
        idView = dialog.findViewById(R.id.mystery_card_id);
    }

    /** The card is shown in the user's own room, as its anchor. */
    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setData(AuchorBean author, String mysteryId) {
        nameView.setText(isAnchor ? R.string.user_mystery_anchor_tip : R.string.user_mystery_man);
        idView.setText(dialog.getContext().getString(R.string.user_mystery_id, mysteryId == null ? "" : mysteryId));
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
