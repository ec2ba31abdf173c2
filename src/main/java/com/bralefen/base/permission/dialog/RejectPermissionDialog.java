/*
 * Shows a dialog asking the user to grant a denied permission in the system settings. The confirm
 * button reports onConfirm, opens the settings page and dismisses; the cancel button reports
 * onCancel and dismisses. dismiss() reports onDismiss before closing, so a listener sees the
 * choice first. Neither an outside touch nor the back key closes it.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.baseui.R;

public class RejectPermissionDialog extends Dialog implements View.OnClickListener {
    public TextView cancelButton;
    public TextView confirmButton;
    private RejectAgainPermissionDialog.DismissListener listener = null;
    private Context context;

    public RejectPermissionDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setDismissListener(RejectAgainPermissionDialog.DismissListener listener) {
        this.listener = listener;
    }

    public void bindViews() {
        confirmButton = (TextView) findViewById(R.id.btn_agree);
        // Both buttons share this class's onClick, which tells them apart by view id.
        confirmButton.setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    public void initView() {
        setContentView(R.layout.dialog_reject_permission);
        bindViews();
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(null);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_agree) {
            if (listener != null) {
                listener.onConfirm();
            }
            // Settings open before dismiss(), using the Context given to the constructor.
            PermissionManager.openSettings(this.context);
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The empty body means the back key neither cancels nor dismisses this dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
