package com.bralefen.base.permission.dialog;

/**
 * The rejected-permission dialog's callbacks (RejectPermissionDialog is the dialog the permission
 * flow shows).
 */
public class RejectAgainPermissionDialog {
    /**
     * Callbacks from RejectPermissionDialog: onConfirm or onCancel per button, then onDismiss.
     */
    public interface DismissListener {
        void onConfirm();
        void onCancel();
        void onDismiss(Object obj);
    }
}
