/*
 * Signs in with a phone number and password through the app's screens. The test seeds an account
 * for +86 plus MOBILE on the server's state by reflection, storing the MD5 of "abc12345". It then
 * opens LoginAndRegisterActivity, follows its password button to LoginActivity, types the number
 * and password, and submits. Robolectric does not pass activity results back, so the test hands
 * the result to the entry screen itself. Finally it checks that the app holds the account's uid
 * and that the server maps the app's token to the same uid.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Phone and password: from the login entry the user picks the password login, types the
 * number and the password of an account that has one, and is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PasswordLoginTest {

    /**
     * Typed without the region code; the account is seeded under "+86" plus this number.
     */
    private static final String MOBILE = "13900000103";

    @Test
    public void aNumberAndItsPasswordSignTheUserIn() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // An account of that number with a password, as the server has it (the MD5 the app sends).
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The second argument, "pw103", is passed to createUser as it stands.
        Object account = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+86" + MOBILE, "pw103");
        account.getClass().getField("password").set(account, MD5Util.md5("abc12345"));
        String uid = (String) account.getClass().getField("uid").get(account);

        LoginAndRegisterActivity entry = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        entry.findViewById(R.id.login_register_password).performClick();
        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();

        ((EditText) login.findViewById(R.id.cbb)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.d08)).setText("abc12345");
        // The submit button is checked to be enabled once both fields have text, before it is
        // clicked.
        assertTrue(login.findViewById(R.id.c7s).isEnabled());
        login.findViewById(R.id.c7s).performClick();
        // The login screen finishes after the server's answer arrives, so the test polls for that.
        StandInServers.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The entry screen finishes on receiving the RESULT_OK that the login screen returned.
        shadowOf(entry).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue("the login entry closes", entry.isFinishing());

        assertEquals(uid, UserUtilsLite.getUid());
        // Looking up the app's saved token on the server shows the sign-in produced a token the
        // server issued.
        Object user = state.getClass().getMethod("userByToken", String.class).invoke(state, UserUtilsLite.getToken());
        assertNotNull("the server knows the token", user);
        assertEquals(uid, user.getClass().getField("uid").get(user));
    }
}
