/*
 * Checks how the in-app banner screen stores its master switch and two sub-switches in UserUtils,
 * then rebuilds the screen to see the stored state read back. The flags are read right after each
 * click, with no waiting.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;
import com.kailintv.xiaotuailiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In-app banner toggles: the master switch turns both sub-switches with it and hides
 * them; a sub-switch then changes only its own flag, and the screen opens again as it was left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstationBannerSettingTest {

    /**
     * The app context is set before each test, ahead of building the activity that stores the
     * flags.
     */
    @Before
    public void setUp() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theMasterSwitchCarriesTheSubSwitchesAndASubSwitchOnlyItself() {
        ToggleInstationSettingActivity screen = Robolectric.buildActivity(ToggleInstationSettingActivity.class).setup().get();
        View subSwitches = screen.findViewById(R.id.c5p);
        assertEquals(View.VISIBLE, subSwitches.getVisibility());

        screen.findViewById(R.id.dzb).performClick();
        assertFalse(UserUtils.isTopBannerSilence());
        assertFalse(UserUtils.isTopBannerSilenceImGift());
        assertFalse(UserUtils.isTopBannerSilenceImFollowed());
        assertEquals(View.GONE, subSwitches.getVisibility());

        // Turning the master back on sets all three flags true; the dzs click then clears only the
        // followed flag, leaving the gift flag true.
        screen.findViewById(R.id.dzb).performClick();
        screen.findViewById(R.id.dzs).performClick();
        assertTrue(UserUtils.isTopBannerSilence());
        assertTrue(UserUtils.isTopBannerSilenceImGift());
        assertFalse(UserUtils.isTopBannerSilenceImFollowed());

        screen.findViewById(R.id.dzb).performClick();
        // A fresh activity must read the master as off from storage and hide the sub-switches
        // again.
        ToggleInstationSettingActivity again = Robolectric.buildActivity(ToggleInstationSettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.c5p).getVisibility());
    }
}
