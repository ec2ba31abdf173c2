/*
 * Maps a dialog name to its permission dialog, handing the activity and callback straight to it.
 * The only known name is "CameraPermissionDialog", matched case-sensitively.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;

import com.bralefen.base.permission.PermissionManager;

/** Makes the permission explanation dialog of a name ("CameraPermissionDialog"). */
public class PermissionDialogFactory {
    public static PermissionDialogInterface create(String name, Activity activity,
                                                   PermissionManager.PermissionRequstCallBack callback) {
        if ("CameraPermissionDialog".equals(name)) {
            return new CameraPermissionDialog(activity, callback);
        }
        // Any other name, null included, throws here; the method never returns null.
        throw new IllegalArgumentException("no permission dialog named " + name);
    }
}
