/*
 * Declares a single release hook, which DialogUserProfileManager calls while dismissing its
 * dialogs.
 */
package com.bralefen.dialog.user;

public interface IDialogUserProfileMySelfManager {
    void release();
}
