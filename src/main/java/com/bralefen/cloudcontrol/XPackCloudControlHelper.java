package com.bralefen.cloudcontrol;

import com.bralefen.XpackConfig;
import com.bralefen.cloudcontrol.info.CloudControlManager;

/**
 * The cloud switches of a store-review (xpack) build: audit mode, in which the feeds come from the
 * audit lists and strangers' contacts are checked, and the restriction of greetings.
 */
public class XPackCloudControlHelper {
    static final String KEY_AUDIT = "xpack_audit_mode";
    static final String KEY_RESTRICTED = "xpack_restricted";

    public static boolean isAuditMode() {
        return XpackConfig.isEnabled() && CloudControlManager.getBoolean(KEY_AUDIT, false);
    }

    public static boolean isAuditEnabled() {
        return isAuditMode();
    }

    public static boolean isRestricted() {
        return XpackConfig.isEnabled() && CloudControlManager.getBoolean(KEY_RESTRICTED, false);
    }
}
