package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static com.bralefen.me.SettingLogoutTest.profile;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.StandInServers;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 108, the privacy settings: from the settings' 隐私设置 the user hides the distance in dynamics
 * and on the profile page, kept on the server; a tap while offline is refused and changes nothing.
 * The smart recommendation turned off and on again is kept, and read back with the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistancePrivacyTest {
    @Test
    public void theDistanceIsHiddenOnTheServer() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("me108");
        tap(openSettings(), "隐私设置");
        DistancePrivacyActivity privacy = open(DistancePrivacyActivity.class);
        ConnectivityManager net = (ConnectivityManager) privacy.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        tap(privacy, "动态中隐藏距离");
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        ShadowLooper.idleMainLooper();
        assertNull(profile(me, "option_hidden_feed"));

        tap(privacy, "动态中隐藏距离");
        tap(privacy, "个人页隐藏距离");
        await(() -> "Y".equals(profile(me, "option_hidden_feed")) && "Y".equals(profile(me, "option_hidden_user")));
        assertNull(profile(me, "option_hidden_live"));

        // smart recommendation, on for a new account: off, then on again; the account's settings bring it back
        tap(privacy, "智能推荐");
        await(() -> "N".equals(profile(me, "option_recommend")) && !UserUtilsLite.isRecommendEnabled());
        tap(privacy, "智能推荐");
        await(() -> "Y".equals(profile(me, "option_recommend")));
        UserUtilsLite.setRecommendEnabled(false); // a phone that does not know it yet
        openSettings();
        await(UserUtilsLite::isRecommendEnabled);
    }
}
