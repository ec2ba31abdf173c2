// Stand-in for the video cloud SDK's Version: checks that the base SDK is at least the version a module needs.
package com.qihoo.livecloud.tools;

public class Version {
    /** The version of this stand-in base SDK. */
    public static final String VERSION = "2.0.1.0";

    /** True when VERSION is at least {@code required} (dot-separated numbers compared in order). */
    public static boolean check(String required) {
        if (required == null) {
            return true;
        }
        String[] have = VERSION.split("\\.");
        String[] need = required.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int h = i < have.length ? parse(have[i]) : 0;
            int n = i < need.length ? parse(need[i]) : 0;
            if (h != n) {
                if (h < n) {
                    Logger.e("LiveCloud", "version " + VERSION + " is older than required " + required);
                }
                return h > n;
            }
        }
        return true;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
