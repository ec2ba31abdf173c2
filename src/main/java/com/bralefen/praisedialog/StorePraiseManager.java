/*
 * Shows one store-praise dialog on the current screen. It reads the stored scheme info and gives
 * up when there is no live screen or no link. It closes any dialog left from an earlier call, and
 * keeps the new one in a static field so reset and release can close it later.
 */
package com.bralefen.praisedialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * Asks the user to praise the app in the store, with the texts and link that PushMessage stored from /Store/scheme.
 * The confirm button opens the store link; reset/release close a dialog still open.
 */
public class StorePraiseManager {

    /**
     * The single dialog open at a time. While set, it holds the Activity it was built on, so reset
     * clears it.
     */
    private static CustomDialogNew dialog;

    public static void showPraiseDialog() {
        final Activity activity = BaseApplication.getInstance().getWeakCurrentActivity();
        final StoreSchemeInfo info = JSONUtils.fromJson(StoreSchemeInfo.class, PreferenceManagerLite.getString("store_scheme_info", ""));
        // No dialog is shown when the info is missing or has no scheme, since the confirm button
        // would have nothing to open.
        if (activity == null || activity.isFinishing() || info == null || TextUtils.isEmpty(info.scheme)) {
            return;
        }
        // Runs first so a second call never leaves the earlier dialog showing with nothing
        // pointing to it.
        reset();
        dialog = new CustomDialogNew(activity);
        dialog.setTitleText(info.title);
        dialog.setContentText(info.content);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.scheme));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app handles the scheme, startActivity throws. The exception is
                // swallowed, so the tap simply does nothing.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.show();
    }

    public static void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the field stops holding the
        // Activity.
        dialog = null;
    }

    public static void release() {
        reset();
    }
}
