package com.bralefen.base.permission.dialog;

/** A dialog that explains a permission before the system asks for it. */
public interface PermissionDialogInterface {
    void show();
}
