package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.CloudControlManager;

import java.util.ArrayList;

/** The live titles the prepare screen offers, from the cloud control "prepare_live_titles". */
public class ControlManageHelper {
    static final String KEY_TITLES = "prepare_live_titles";

    public static String[] liveTitles;

    /** Loads liveTitles from the stored control (left as it was when there is none). */
    public static void loadLiveTitles() {
        ArrayList<String> titles = ControlManager.parseStringList(CloudControlManager.getString(KEY_TITLES, null));
        if (titles != null) {
            liveTitles = titles.toArray(new String[0]);
        }
    }
}
