package com.bralefen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engine.logfile.LogManager;

/**
 * Hears the media self-test's state (MediaAutoTestService) and writes it to the log.
 */
public class StateReceiver extends BroadcastReceiver {
    /** The action the application registers this receiver for. */
    static final String ACTION = "";
    static final String EXTRA_STATE = "state";
    static final String EXTRA_RESULT = "result";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.getInstance2().d("media-autotest state:" + intent.getStringExtra(EXTRA_STATE)
                + " result:" + intent.getStringExtra(EXTRA_RESULT));
    }
}
