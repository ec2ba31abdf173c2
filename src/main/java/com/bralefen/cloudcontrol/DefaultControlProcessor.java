package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * What is done with a cloud control that arrives: by default its value is stored in the
 * preferences under its key, where the features read it (an empty value removes it).
 */
public class DefaultControlProcessor {

    public void process(ControlDBInfo info) {
        if (info == null || info.key == null) {
            return;
        }
        if (info.value == null || info.value.isEmpty()) {
            PreferenceManagerLite.removePref(info.key);
        } else {
            PreferenceManagerLite.putString(info.key, info.value);
        }
    }
}
