/*
 * A dialog pinned to the bottom of the screen at full width, with three buttons: toggle notices,
 * unbind, and cancel. Clicks go to one listener set by the caller, and setNoticeState picks the
 * notice button's wording from the account's is_notice value. The dialog itself changes no
 * account; what each button does is left to the listener.
 */
package com.bralefen.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kailintv.xiaotuailiao.R;

/**
 * The bottom sheet of one bound account: turn its message notices on or off, unbind it, or
 * cancel.
 */
public class AccountManagerDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks for the three buttons; the dialog never dismisses itself on a click, so
     * implementations decide when to close it.
     */
    public interface OnAccountManagerDialogListener {
        void onCancel();

        void onNoticeClick();

        void onDeleteClick();
    }

    private final TextView noticeView;
    private OnAccountManagerDialogListener listener;

    public AccountManagerDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_account_manager_dialog);
        Window window = getWindow();
        // getWindow can return null, so gravity and size are set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        noticeView = findViewById(R.id.account_manager_notice);
        noticeView.setOnClickListener(this);
        findViewById(R.id.account_manager_delete).setOnClickListener(this);
        findViewById(R.id.account_manager_cancel).setOnClickListener(this);
    }

    public void setListener(OnAccountManagerDialogListener listener) {
        this.listener = listener;
    }

    /** isNotice 0 offers to turn notices on, any other value to turn them off. */
    public void setNoticeState(int isNotice) {
        // For example, 1 shows the turn-off text; any non-zero value counts as on.
        noticeView.setText(isNotice == 0 ? R.string.user_account_notice_on : R.string.user_account_notice_off);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is ignored.
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.account_manager_notice) {
            listener.onNoticeClick();
        } else if (id == R.id.account_manager_delete) {
            listener.onDeleteClick();
        } else {
            // Any other clicked view with this listener, here only the cancel button, ends in
            // onCancel.
            listener.onCancel();
        }
    }
}
