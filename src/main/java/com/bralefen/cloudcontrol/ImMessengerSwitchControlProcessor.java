package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

/**
 * The chat-messenger switch. The cloud's value ("1" on) applies until the user sets the switch
 * in the settings; from then on the user's choice stays.
 */
public class ImMessengerSwitchControlProcessor extends DefaultControlProcessor {
    static final String KEY = "im_messenger_switch";

    @Override
    public void process(ControlDBInfo info) {
        if (info != null && info.value != null) {
            updateSwitch(false, "1".equals(info.value.trim()));
        }
    }

    /** byUser: the user's own choice (always applied); otherwise only while the user has set none. */
    public static void updateSwitch(boolean byUser, boolean on) {
        if (!byUser && PreferenceManagerLite.getBoolean("im_messenger_set_by_user", false)) {
            return;
        }
        PreferenceManagerLite.setSettingImMessenger(on);
        LivingLog.debug("ImMessenger", "switch " + on + (byUser ? " by user" : " by cloud"));
    }
}
