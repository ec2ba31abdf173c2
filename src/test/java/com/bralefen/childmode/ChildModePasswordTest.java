package com.bralefen.childmode;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.me.ChildModeSettingActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Teen mode: from the settings the user turns it on; the password is asked twice (a
 * second entry that differs is refused and asked again) and kept, and the screen then says the
 * mode is on. The Me tab's settings are then the teen mode's page, whose row opens the mode again; turning it off
 * asks the password (a wrong one is refused); the page's link opens the password change it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChildModePasswordTest {

    private static void type(PasswordActivity screen, String digits) {
        PayPsdInputView input = screen.findViewById(R.id.g);
        input.setText(digits);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void turningItOnSetsThePasswordEnteredTwice() throws Exception {
        StandInServers.start();
        StandInServers.signIn("teen109ui");
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.eia) != null);
        main.findViewById(R.id.eia).performClick();
        tap(open(SettingActivity.class), "青少年模式");
        ChildModeOpenActivity open = open(ChildModeOpenActivity.class);
        TextView state = open.findViewById(R.id.child_mode_state);
        assertEquals("青少年模式未开启", state.getText().toString());

        open.findViewById(R.id.child_mode_switch).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(open).getNextStartedActivityForResult();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, asked.intent).setup().get();
        type(screen, "123456");
        type(screen, "654321");
        assertEquals(screen.getString(R.string.Q2), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, "123456");
        await(screen::isFinishing);
        shadowOf(open).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertTrue(PreferenceManagerLite.isChildModeEnabled());
        assertEquals("123456", PreferenceManagerLite.getChildModePwd());
        assertEquals("青少年模式已开启", state.getText().toString());
        assertEquals("关闭青少年模式", ((TextView) open.findViewById(R.id.child_mode_switch)).getText().toString());

        // in teen mode the Me tab's settings are the teen mode's own page: its row, under the top bar, opens the mode
        main.findViewById(R.id.eia).performClick();
        ChildModeSettingActivity teen = open(ChildModeSettingActivity.class);
        Screens.picture(teen.getWindow().getDecorView(), "/tmp/teen_settings.png");
        View row = teen.findViewById(R.id.a4x);
        assertTrue(row.getTop() >= teen.findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout).getBottom() && row.getHeight() > 0);
        tap(teen, "青少年模式");
        ChildModeOpenActivity again = open(ChildModeOpenActivity.class);
        assertEquals("青少年模式已开启", ((TextView) again.findViewById(R.id.child_mode_state)).getText().toString());

        // turning it off asks the password: a wrong one is refused as wrong (not as a mismatch), the right one turns it off
        again.findViewById(R.id.child_mode_switch).performClick();
        asked = shadowOf(again).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(PasswordActivity.class, asked.intent).setup().get();
        type(screen, "111111");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        Screens.picture(screen.getWindow().getDecorView(), "target/teen-off.png");
        assertFalse(screen.isFinishing());
        // the page's link reads what it opens: the password change, which asks the current password
        TextView link = screen.findViewById(R.id.H4);
        link.performClick();
        ChildModeOpenActivity modify = Robolectric.buildActivity(ChildModeOpenActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        PasswordActivity change = Robolectric.buildActivity(PasswordActivity.class,
                shadowOf(modify).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(link.getText().toString(), ((TextView) change.findViewById(R.id.A2)).getText().toString());
        Screens.picture(change.getWindow().getDecorView(), "target/teen-modify.png");
        type(screen, "123456");
        await(screen::isFinishing);
        shadowOf(again).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(PreferenceManagerLite.isChildModeEnabled());
    }

    @Test
    public void theLockScreenStaysUntilThePasswordIsGiven() throws Exception {
        StandInServers.start();
        StandInServers.signIn("teen109lock");
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.eia) != null);
        main.findViewById(R.id.eia).performClick();
        tap(open(SettingActivity.class), "青少年模式");
        ChildModeOpenActivity open = open(ChildModeOpenActivity.class);
        open.findViewById(R.id.child_mode_switch).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(open).getNextStartedActivityForResult();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, asked.intent).setup().get();
        type(screen, "123456");
        type(screen, "123456");
        await(screen::isFinishing);
        shadowOf(open).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(PreferenceManagerLite.isChildModeEnabled());

        // the time of use runs out: the lock screen asks the password; the prompt dismissed, its back control asks again
        ShadowLooper.idleMainLooper(PreferenceManagerLite.getChildModeLockMinute(0), TimeUnit.MINUTES);
        ChildModeOpenActivity lock = open(ChildModeOpenActivity.class);
        asked = shadowOf(lock).getNextStartedActivityForResult();
        shadowOf(lock).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        lock.findViewById(R.id.child_mode_back).performClick();
        assertFalse(lock.isFinishing());
        assertEquals(PasswordActivity.class.getName(), shadowOf(lock).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
