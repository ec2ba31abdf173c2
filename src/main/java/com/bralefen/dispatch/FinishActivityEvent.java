package com.bralefen.dispatch;

import android.app.Activity;

/** Asks the screens that receive it to finish; it names the activity that asked. */
public class FinishActivityEvent {
    private final Activity activity;

    public FinishActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
