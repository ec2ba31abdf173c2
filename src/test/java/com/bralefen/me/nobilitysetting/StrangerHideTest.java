package com.bralefen.me.nobilitysetting;

import static com.bralefen.StandInServers.await;
import static com.bralefen.me.SettingLogoutTest.profile;
import static com.bralefen.user.UserScreens.awaitWhileTimePasses;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.me.SettingActivity;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A noble's stealth: a noble (the top grade) opens the stealth settings from the settings;
 * hiding from the gift ranks is kept on the server and offers the list of whom to hide from, where
 * choosing to hide from all strangers is kept too. Entering rooms hidden is not the grade's: its row
 * stays away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StrangerHideTest {

    @Test
    public void aNobleHidesFromTheRanksAndFromStrangers() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("noble79");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
            user.getClass().getField("gradeCode").set(user, "super_r");
        }
        Activity main = AppStartRun.launch();
        // The app fetches the levels' privileges one a second from its start.
        awaitWhileTimePasses(() -> VipMemberManager.getInstance().isNoble("super_r"));
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.eia) != null);
        main.findViewById(R.id.eia).performClick();
        SettingActivity settings = open(SettingActivity.class);
        await(() -> settings.findViewById(R.id.dwi).getVisibility() == View.VISIBLE);
        tap(settings, "隐身特权");
        NobilityHideSettingActivity stealth = open(NobilityHideSettingActivity.class);
        assertEquals(View.GONE, stealth.findViewById(R.id.br9).getVisibility());
        assertEquals(View.GONE, stealth.findViewById(R.id.bql).getVisibility());

        stealth.findViewById(R.id.cho).performClick();
        await(() -> "Y".equals(profile(uid, "option_hidden_gift_rank")) && stealth.findViewById(R.id.bql).getVisibility() == View.VISIBLE);
        tap(stealth, "榜单隐身名单");
        NobilityGiftRankHiddenListActivity list = open(NobilityGiftRankHiddenListActivity.class);
        list.findViewById(R.id.nobility_hidden_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b3x).performClick();
        await(() -> "Y".equals(profile(uid, "option_hidden_followings_stranger")));
    }

}
