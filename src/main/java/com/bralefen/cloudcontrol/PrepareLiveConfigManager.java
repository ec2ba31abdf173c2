package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.CloudControlManager;

import java.util.List;

/** The prepare-live screen's configs from the cloud controls. */
public class PrepareLiveConfigManager {
    static final String KEY_COVER_TIPS = "prepare_live_cover_tips";
    static final String KEY_COVER_MIN_CHARM_LEVEL = "changable_cover_min_charm_level";

    /** The tips shown over the cover, or null when none are configured. */
    public static List<String> getCoverTips() {
        return ControlManager.parseStringList(CloudControlManager.getString(KEY_COVER_TIPS, null));
    }

    /** The charm level from which an anchor may change the cover (0: anyone). */
    public static int getCoverMinCharmLevel() {
        try {
            return Integer.parseInt(CloudControlManager.getString(KEY_COVER_MIN_CHARM_LEVEL, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
