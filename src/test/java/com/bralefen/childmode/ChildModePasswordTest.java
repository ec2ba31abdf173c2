package com.bralefen.childmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Teen mode (job 109): turning it on asks for a password twice and keeps it; while it is on, only that password
 * unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildModePasswordTest {

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "", "", 1, "", "", "");
    }

    private static PasswordActivity passwordScreen(Intent asked) {
        return Robolectric.buildActivity(PasswordActivity.class, asked).setup().get();
    }

    private static void type(PasswordActivity screen, String digits) {
        PayPsdInputView input = screen.findViewById(R.id.g);
        input.setText(digits);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void turningItOnSetsThePasswordEnteredTwice() {
        ChildModeOpenActivity open = Robolectric.buildActivity(ChildModeOpenActivity.class).setup().get();
        open.findViewById(R.id.child_mode_switch).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(open).getNextStartedActivityForResult();

        PasswordActivity screen = passwordScreen(asked.intent);
        type(screen, "123456");
        assertFalse(screen.isFinishing());
        type(screen, "123456");
        assertTrue(screen.isFinishing());
        shadowOf(open).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertTrue(PreferenceManagerLite.isChildModeEnabled());
        assertEquals("123456", PreferenceManagerLite.getChildModePwd());
    }

    @Test
    public void onlyTheStoredPasswordUnlocks() {
        PreferenceManagerLite.setChildModePwd("123456");
        PreferenceManagerLite.setChildModeEnable(true);
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra("type", PasswordActivity.Type.VerifyPassword.ordinal());
        PasswordActivity screen = passwordScreen(asked);

        type(screen, "654321");
        assertFalse(screen.isFinishing());
        type(screen, "123456");
        assertTrue(screen.isFinishing());
        assertEquals(31323, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("success", false));
    }
}
