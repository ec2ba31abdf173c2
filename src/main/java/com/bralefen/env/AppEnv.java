package com.bralefen.env;

import java.util.Locale;

/**
 * Facts about this build for the push, chat and upgrade code; the values come from AppEnvLite.
 */
public class AppEnv {
    /** Channels whose app store delivers updates itself, so the app does not check on its own. */
    private static final String[] STORE_UPDATED_CHANNELS = {"huawei", "honor"};

    /** The version name, the form the servers compare client versions in. */
    public static String getClientVersion() {
        return AppEnvLite.getVersionName();
    }

    public static String getVersionName() {
        return AppEnvLite.getVersionName();
    }

    /** Whether a silent upgrade check may run in this build's channel. */
    public static boolean isAutoUpgradeEnabled() {
        String channel = AppEnvLite.getChannel();
        if (channel == null) {
            return true;
        }
        channel = channel.toLowerCase(Locale.ROOT);
        for (String store : STORE_UPDATED_CHANNELS) {
            if (channel.startsWith(store)) {
                return false;
            }
        }
        return true;
    }
}
