/*
 * Toggles the sound card switches from the settings and reads the stored booleans; a key that was
 * never written reads false from the defaults passed here.
 */
package com.bralefen.me;

import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.bralefen.StandInServers;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The external sound card: from the settings the user turns stereo and the external
 * device on, then stereo off again; the live link's audio reads these switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoundCardSettingTest {

    @Test
    public void theSwitchesAreKept() throws Exception {
        StandInServers.signIn("singer110");
        tap(openSettings(), "声卡设置");
        ActivityShengkaSetting card = open(ActivityShengkaSetting.class);
        // Taps find the rows by their labels; each tap sets its own key, stereo under
        // live_link_audio_litisheng and the external device under live_link_audio_waishe.
        tap(card, "立体声");
        tap(card, "外置声卡");
        assertTrue(PreferenceManagerLite.getBoolean("live_link_audio_litisheng", false));
        assertTrue(PreferenceManagerLite.getBoolean("live_link_audio_waishe", false));
        // The bzc click must clear only the stereo key, leaving the external device on.
        card.findViewById(R.id.bzc).performClick();
        assertFalse(PreferenceManagerLite.getBoolean("live_link_audio_litisheng", false));
        assertTrue(PreferenceManagerLite.getBoolean("live_link_audio_waishe", false));
    }
}
