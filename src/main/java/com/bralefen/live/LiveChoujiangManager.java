/*
 * Returns the switch stored by PreferenceManager.getChoujiangSwitch.
 */
package com.bralefen.live;

import com.bralefen.manager.PreferenceManager;

public class LiveChoujiangManager {
    public static Boolean isChoujiangEnabled() {
        return PreferenceManager.getChoujiangSwitch();
    }
}
