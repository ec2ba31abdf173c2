/*
 * Resets and changes passwords through the app's screens and checks what the server stores.
 * account() seeds a user on the server's state by reflection and stores the MD5 of the given
 * password, the same form the app sends. Each test then drives LoginActivity, ForgetPwdActivity or
 * ModifyPwdActivity by view ids and reads the stored password back with
 * SetPasswordAndNicknameTest.field. setUp starts the servers and sets AppEnvLite.appContext before
 * every test.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A forgotten password is reset from the password login with an SMS code, and a signed-in
 * user changes theirs with the old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ForgetAndChangePasswordTest {

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    /** An account of the number with a password, as the server has it (the MD5 the app sends); returns its uid. */
    private static String account(String mobile, String password) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The number is the full one with +86; the second argument of createUser is passed as null
        // here.
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, mobile, null);
        user.getClass().getField("password").set(user, MD5Util.md5(password));
        return (String) user.getClass().getField("uid").get(user);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // The account is keyed by the +86 number, while the screens are typed the number without
        // the prefix; the SMS code is then found under the prefixed form.
        String uid = account("+8613900000106", "old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.cbb)).setText("13900000106");
        login.findViewById(R.id.atb).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), open.getComponent().getClassName());

        // The page is built from the intent the login screen started, so it receives the number;
        // the next assertion checks the field is filled.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, open).setup().get();
        assertEquals("13900000106", ((EditText) forget.findViewById(R.id.cbb)).getText().toString());
        forget.findViewById(R.id.dmd).performClick();
        // The code request is answered asynchronously, so the test polls until the server has
        // recorded a code for the number.
        StandInServers.await(() -> StandInServers.smsCode("+8613900000106") != null);
        ((EditText) forget.findViewById(R.id.dmb)).setText(StandInServers.smsCode("+8613900000106"));
        ((EditText) forget.findViewById(R.id.d08)).setText("new12345");
        forget.findViewById(R.id.a96).performClick();
        // Finishing is taken as the server having accepted the reset; the stored hash is checked
        // after that.
        StandInServers.await(forget::isFinishing);
        assertEquals(MD5Util.md5("new12345"), SetPasswordAndNicknameTest.field(uid, "password"));
    }

    @Test
    public void aSignedInUserChangesTheirPassword() throws Exception {
        // signInAs signs in as the seeded account and returns its uid.
        String uid = StandInServers.signInAs(account("+8613900000116", "old12345"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class);
        // The old password, the new one and its confirmation are typed in turn; the new one and
        // the confirmation match.
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, open).setup().get();
        ((EditText) modify.findViewById(R.id.d08)).setText("old12345");
        ((EditText) modify.findViewById(R.id.cgs)).setText("abc98765");
        ((EditText) modify.findViewById(R.id.el)).setText("abc98765");
        modify.findViewById(R.id.a96).performClick();
        StandInServers.await(modify::isFinishing);
        // The change screen ends with RESULT_OK once the server has stored the new hash.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals(MD5Util.md5("abc98765"), SetPasswordAndNicknameTest.field(uid, "password"));
        assertNotNull(uid);
    }

    @Test
    public void theSendButtonStaysOffWhileItsCountRuns() throws Exception {
        // Built from a plain intent, so the page starts with an empty number field.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
        EditText phone = forget.findViewById(R.id.cbb);
        phone.setText("13900000126");
        forget.findViewById(R.id.dmd).performClick();
        // the user retypes the number before the first second of the count has passed
        phone.setText("13900000126");
        // Typing a valid number again must not re-enable the send button while its countdown is
        // still running.
        assertFalse(forget.findViewById(R.id.dmd).isEnabled());
        StandInServers.settle();
    }
}
