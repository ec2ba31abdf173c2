package com.bralefen.user.safety;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * Job 11: a user freezes their own account from account and security with the code sent to their
 * number; on the next sign-in (errno 1147) they unfreeze it with a new code and a new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FreezeAccountTest {
    private static final String MOBILE = "+8613900001101";

    @SuppressWarnings("unchecked")
    private static boolean frozen(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        java.lang.reflect.Field f = users.getClass().getDeclaredField("frozen");
        f.setAccessible(true);
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            return ((Set<String>) f.get(users)).contains(uid);
        }
    }

    private static boolean isFrozen(String uid) {
        try {
            return frozen(uid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void freezeWithTheCodeThenUnfreezeWithANewPassword() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, MOBILE, "me11");
        String me = StandInServers.signInAs((String) user.getClass().getField("uid").get(user));
        // As a sign-in with the number leaves it.
        UserUtils.setPhoneNumber(MOBILE);
        UserUtils.setHasMb(true);

        AccoutSafeActivity safe = Robolectric.buildActivity(AccoutSafeActivity.class).setup().get();
        safe.findViewById(R.id.account_safe_freeze).performClick();
        Intent freezeIntent = shadowOf(safe).getNextStartedActivity();
        SuspendActivity freeze = Robolectric.buildActivity(SuspendActivity.class, freezeIntent).setup().get();
        freeze.findViewById(R.id.dmd).performClick();
        await(() -> smsCode(MOBILE) != null);
        String first = smsCode(MOBILE);
        ((EditText) freeze.findViewById(R.id.a81)).setText(first);
        freeze.findViewById(R.id.u3).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm);
        assertTrue(isFrozen(me));
        ((CustomDialogConfirm) ShadowDialog.getLatestDialog()).okButton.performClick();
        assertTrue(freeze.isFinishing());

        // The sign-in answered 1147: the login screen opens the unfreezing for a typed number.
        Intent unfreezeIntent = new Intent(RuntimeEnvironment.getApplication(), SuspendActivity.class)
                .putExtra("status", "unfreeze").putExtra("mobile", "login");
        SuspendActivity unfreeze = Robolectric.buildActivity(SuspendActivity.class, unfreezeIntent).setup().get();
        ((EditText) unfreeze.findViewById(R.id.cbb)).setText("13900001101");
        unfreeze.findViewById(R.id.dmd).performClick();
        await(() -> !first.equals(smsCode(MOBILE)));
        ((EditText) unfreeze.findViewById(R.id.a81)).setText(smsCode(MOBILE));
        ((EditText) unfreeze.findViewById(R.id.d08)).setText("abc12345");
        unfreeze.findViewById(R.id.ue).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(isFrozen(me));
        assertEquals(MD5Util.md5("abc12345"), user.getClass().getField("password").get(user));
        assertEquals(me, UserUtilsLite.getUserId());
    }

    @Test
    public void aWrongCodeLeavesTheAccountAsItWas() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+8613900001102", "keep11");
        String me = StandInServers.signInAs((String) user.getClass().getField("uid").get(user));
        Intent freezeIntent = new Intent(RuntimeEnvironment.getApplication(), SuspendActivity.class)
                .putExtra("status", "freeze").putExtra("mobile", "+8613900001102");
        SuspendActivity freeze = Robolectric.buildActivity(SuspendActivity.class, freezeIntent).setup().get();
        freeze.findViewById(R.id.dmd).performClick();
        await(() -> smsCode("+8613900001102") != null);
        String wrong = smsCode("+8613900001102").equals("000000") ? "111111" : "000000";
        EditText code = freeze.findViewById(R.id.a81);
        code.setText(wrong);
        freeze.findViewById(R.id.u3).performClick();
        await(() -> code.getText().length() == 0);
        assertFalse(isFrozen(me));
        assertFalse(freeze.isFinishing());
    }
}
