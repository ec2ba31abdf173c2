package com.bralefen.qihoo.holmes;

import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

/**
 * The risk-control (device check) SDK's start: init in every process, start in the main process
 * once the start-up work runs. The SDK itself is not part of this build, so nothing is collected.
 */
public class QihooHolmes {
    private static final String TAG = "QihooHolmes";
    private static boolean inited;

    public static void init(Context context, String processName) {
        inited = processName == null || processName.equals(context.getPackageName())
                || AppEnvLite.MAIN_PROCESS_NAME.equals(processName);
        LivingLog.debug(TAG, "init in " + processName + ", main:" + inited);
    }

    public static void start(Context context) {
        if (!inited) {
            return;
        }
        LivingLog.debug(TAG, "start (no device check in this build)");
    }
}
