/*
 * Signs in with a phone number and SMS code through the app's screens. The test goes from
 * LoginAndRegisterActivity's phone button to NewSmsLoginActivity, requests a code, and types into
 * ReceiveSmsCodeActivity the code the server recorded for the number. It skips the offer to set a
 * password. Each screen's RESULT_OK is handed back by hand with receiveResult, so the screens
 * close one after another. The end checks read the server's uidByMobile map and its token lookup
 * by reflection to confirm the number is registered and the app holds that user's token.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone and SMS code: from the login entry the user picks the phone login, types a number,
 * asks for the code, types the code the server sent and is signed in (a new number is registered).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SmsLoginTest {

    /**
     * Typed without the region code; the server records the code and the registration under "+86"
     * plus this number.
     */
    private static final String MOBILE = "13900000102";

    @Test
    public void aNumberAndItsCodeSignTheUserIn() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();

        LoginAndRegisterActivity entry = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        entry.findViewById(R.id.login_register_phone).performClick();
        Intent smsLogin = shadowOf(entry).getNextStartedActivity();
        assertEquals(NewSmsLoginActivity.class.getName(), smsLogin.getComponent().getClassName());
        NewSmsLoginActivity login = Robolectric.buildActivity(NewSmsLoginActivity.class, smsLogin).setup().get();

        ((EditText) login.findViewById(R.id.cbb)).setText(MOBILE);
        // The request button is checked to be enabled once a number has been typed.
        assertTrue(login.findViewById(R.id.dme).isEnabled());
        login.findViewById(R.id.dme).performClick();
        // The code page starts only after the request is answered; peeking leaves the intent
        // queued for the next line to take.
        StandInServers.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent receive = shadowOf(login).getNextStartedActivity();
        assertEquals(ReceiveSmsCodeActivity.class.getName(), receive.getComponent().getClassName());

        // The server keeps the last code it sent to each number, keyed by the prefixed number.
        String code = StandInServers.smsCode("+86" + MOBILE);
        assertNotNull("the server sent a code", code);
        ReceiveSmsCodeActivity codePage = Robolectric.buildActivity(ReceiveSmsCodeActivity.class, receive).setup().get();
        ((EditText) codePage.findViewById(R.id.dmc)).setText(code);
        // A new number has no password yet: the page offers to set one, and the user skips it.
        StandInServers.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        // No button on the code page is pressed: after the code is typed, the test only waits for
        // this dialog to appear.
        Dialog offer = ShadowDialog.getLatestDialog();
        ((CustomDialogNew) offer).cancelButton.performClick();
        assertTrue(codePage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(codePage).getResultCode());
        // Results are passed back up the chain by hand: first from the code page to the login
        // screen, then from the login screen to the entry.
        shadowOf(login).receiveResult(receive, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(entry).receiveResult(smsLogin, Activity.RESULT_OK, null);
        assertTrue("the login entry closes", entry.isFinishing());

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // A new number becomes registered by signing in, so a uid must now exist under the
        // prefixed number.
        String uid = (String) ((java.util.Map<?, ?>) state.getClass().getField("uidByMobile").get(state)).get("+86" + MOBILE);
        assertNotNull("the number is registered", uid);
        assertEquals(uid, UserUtilsLite.getUid());
        Object user = state.getClass().getMethod("userByToken", String.class).invoke(state, UserUtilsLite.getToken());
        assertNotNull("the server knows the token", user);
        assertEquals(uid, user.getClass().getField("uid").get(user));
    }
}
