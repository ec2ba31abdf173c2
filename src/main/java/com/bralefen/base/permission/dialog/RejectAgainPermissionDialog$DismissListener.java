package com.bralefen.base.permission.dialog;

/**
 * Callbacks from RejectPermissionDialog: onConfirm or onCancel per button, then onDismiss.
 */
public interface RejectAgainPermissionDialog$DismissListener {
    void onConfirm();
    void onCancel();
    void onDismiss(Object obj);
}
