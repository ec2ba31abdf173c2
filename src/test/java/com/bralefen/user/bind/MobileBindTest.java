package com.bralefen.user.bind;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.ForgetPwdActivity;
import com.bralefen.user.SmsLoginActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * From account and security a user without a number binds one with its SMS code, then
 * changes it: the old number's code first, then the new number's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MobileBindTest {

    private static Object mobile(String uid) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            return user.getClass().getField("mobile").get(user);
        }
    }

    @Test
    public void aNumberIsBoundThenChanged() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // signIn returns the uid, which mobile(me) later looks up.
        String me = StandInServers.signIn("me7");
        ActivityController<AccoutSafeActivity> safeScreen = Robolectric.buildActivity(AccoutSafeActivity.class).setup();
        AccoutSafeActivity safe = safeScreen.get();

        safe.findViewById(R.id.account_safe_mobile).performClick();
        Intent bindIntent = shadowOf(safe).getNextStartedActivity();
        // With no number on the account, the row asks for type 3; once a number is bound, the same
        // row asks for type 2.
        assertEquals(3, bindIntent.getIntExtra("type", 0));
        SmsLoginActivity bind = Robolectric.buildActivity(SmsLoginActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.cbb)).setText("13900000701");
        bind.findViewById(R.id.dmd).performClick();
        await(() -> smsCode("+8613900000701") != null);
        String first = smsCode("+8613900000701");
        ((EditText) bind.findViewById(R.id.dmb)).setText(first);
        bind.findViewById(R.id.dmf).performClick();
        // Binding is over when the screen finishes itself after the server accepts the code.
        await(bind::isFinishing);
        assertEquals("+8613900000701", mobile(me));
        // The bind screen's result intent is passed back to the account screen by hand, since the
        // two were built separately.
        shadowOf(safe).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());

        safe.findViewById(R.id.account_safe_mobile).performClick();
        Intent verifyIntent = shadowOf(safe).getNextStartedActivity();
        assertEquals(2, verifyIntent.getIntExtra("type", 0));
        SmsLoginActivity verify = Robolectric.buildActivity(SmsLoginActivity.class, verifyIntent).setup().get();
        verify.findViewById(R.id.dmd).performClick();
        // The old number gets a new code for the verify step, so the wait is for a code different
        // from the one used to bind it.
        await(() -> !first.equals(smsCode("+8613900000701")));
        ((EditText) verify.findViewById(R.id.dmb)).setText(smsCode("+8613900000701"));
        verify.findViewById(R.id.dmf).performClick();
        // Once the old number's code is accepted, the verify screen starts the next screen instead
        // of finishing.
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent changeIntent = shadowOf(verify).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), changeIntent.getComponent().getClassName());

        ForgetPwdActivity change = Robolectric.buildActivity(ForgetPwdActivity.class, changeIntent).setup().get();
        ((EditText) change.findViewById(R.id.cbb)).setText("13900000702");
        change.findViewById(R.id.dmd).performClick();
        await(() -> smsCode("+8613900000702") != null);
        ((EditText) change.findViewById(R.id.dmb)).setText(smsCode("+8613900000702"));
        change.findViewById(R.id.a96).performClick();
        await(change::isFinishing);
        assertEquals("+8613900000702", mobile(me));
        // The change screen's result goes back to the verify screen first, which must then finish
        // itself; only after that does the verify result go back to the account screen.
        shadowOf(verify).receiveResult(changeIntent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(verify.isFinishing());
        shadowOf(safe).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        // The number shown is checked only after a pause and resume of the account screen.
        safeScreen.pause().resume();
        assertTrue(((TextView) safe.findViewById(R.id.account_safe_mobile_value)).getText().toString().endsWith("13900000702"));
    }
}
