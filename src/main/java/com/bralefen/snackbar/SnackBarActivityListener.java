package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Context;

/**
 * What the app tells the base activities: its context, whether in-app pushes show, and what the
 * live-notification prompt and the follow dialog do.
 */
public interface SnackBarActivityListener {

    Context getContext();

    boolean needShowLiveNotification();

    void showLiveNotification(Context context);

    default boolean isPushEnabled() {
        return true;
    }

    /**
     * The user confirmed the follow dialog a logged-out user sees.
     */
    default void onFocusDialogConfirm(Activity activity) {
    }
}
