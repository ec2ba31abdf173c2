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
import android.widget.ImageView;

import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The privacy settings: from the settings' 隐私设置 the user hides the distance in dynamics
 * and on the profile page, kept on the server; a tap while offline is refused and changes nothing.
 * The smart recommendation's row reads 关闭智能推荐 (its switch is on while recommendation is off): turned
 * on, off and on again it is kept, leaving says it was turned off, and the account brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistancePrivacyTest {
    @Test
    public void theDistanceIsHiddenOnTheServer() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("me108");
        tap(openSettings(), "隐私设置");
        DistancePrivacyActivity privacy = open(DistancePrivacyActivity.class);
        StandInServers.settle(); // the settings' own answers, which store the switches' values, are in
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
        await(() -> "Y".equals(profile(me, "option_hidden_feed")) && "Y".equals(profile(me, "option_hidden_user"))
                && UserUtils.isOptionHiddenUser() && UserUtils.isOptionHiddenFeed());
        assertNull(profile(me, "option_hidden_live"));

        // smart recommendation, on for a new account: its row 关闭智能推荐 is off; turned on, it is off on the server
        ImageView recommend = privacy.findViewById(R.id.e04);
        assertEquals(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing, shadowOf(recommend.getDrawable()).getCreatedFromResId());
        tap(privacy, "关闭智能推荐");
        await(() -> "N".equals(profile(me, "option_recommend")) && !UserUtilsLite.isRecommendEnabled());
        assertEquals(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing, shadowOf(recommend.getDrawable()).getCreatedFromResId());
        Screens.picture(privacy.getWindow().getDecorView(), "/tmp/account-privacy.png");
        tap(privacy, "关闭智能推荐");
        await(() -> "Y".equals(profile(me, "option_recommend")) && UserUtilsLite.isRecommendEnabled());
        tap(privacy, "关闭智能推荐");
        await(() -> "N".equals(profile(me, "option_recommend")) && !UserUtilsLite.isRecommendEnabled());
        ((TopBarView) privacy.findViewById(R.id.cw)).leftButton.performClick();
        assertEquals("已为您关闭智能推荐服务", ShadowToast.getTextOfLatestToast());
        UserUtilsLite.setRecommendEnabled(true); // a phone that does not know it yet
        openSettings();
        await(() -> !UserUtilsLite.isRecommendEnabled());
    }
}
