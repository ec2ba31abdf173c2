package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.user.UserScreens;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** From the app's start a banned account signs in with its number; the ban notice shows the reason and the end, and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannedNoticeTest {
    private static final String MOBILE = "+8613900001001";

    /** A record of the stand-in's account endpoints (bans, deletions), by name. */
    @SuppressWarnings("unchecked")
    public static <T> T users(String field) throws Exception {
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        java.lang.reflect.Field f = users.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(users);
    }

    /** Signs in with the number and its SMS code on the SMS login screen; returns the screen the answer opened. */
    public static Intent signInWithCode(String number) {
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) login.findViewById(R.id.cbb)).setText(number);
        login.findViewById(R.id.dmd).performClick();
        await(() -> smsCode("+86" + number) != null);
        ((EditText) login.findViewById(R.id.dmb)).setText(smsCode("+86" + number));
        login.findViewById(R.id.dmf).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void aBannedAccountSeesTheNotice() throws Exception {
        StandInServers.start();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, MOBILE, "banned10");
        synchronized (state) {
            BannedNoticeTest.<Map<String, String>>users("bans").put((String) user.getClass().getField("uid").get(user), "违规直播#2027-01-01");
        }

        // Signed out, the centre tab asks for a sign-in.
        AppStartRun.launch().findViewById(R.id.p4).performClick();
        UserScreens.signInWithCode("13900001001");
        BannedActivity banned = UserScreens.open(BannedActivity.class);
        assertTrue(((TextView) banned.findViewById(R.id.l1)).getText().toString().endsWith("违规直播"));
        assertTrue(((TextView) banned.findViewById(R.id.l2)).getText().toString().endsWith("2027-01-01"));
        // The ban leaves the device signed out even though the code was accepted.
        assertFalse(UserUtilsLite.isLogin());
        banned.findViewById(R.id.a7r).performClick();
        assertTrue(banned.isFinishing());
    }
}
