package com.bralefen.detail.backpack;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps one backpack H5 dialog open at a time: an item page opened while another is shown
 * closes the earlier one.
 */
public final class BackpackActivityCloseManager {
    private static WeakReference<Activity> current;

    private BackpackActivityCloseManager() {
    }

    public static void register(Activity activity) {
        Activity previous = current == null ? null : current.get();
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(activity);
    }

    /** The live finished: the open backpack page closes. */
    public static void close() {
        Activity previous = current == null ? null : current.get();
        if (previous != null && !previous.isFinishing()) {
            previous.finish();
        }
        current = null;
    }

    public static void unregister(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }
}
