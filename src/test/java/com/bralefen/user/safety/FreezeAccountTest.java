package com.bralefen.user.safety;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static com.bralefen.user.UserScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.me.SettingActivity;
import com.bralefen.user.LoginActivity;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserScreens;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * A user signed in with their number and password freezes the account from settings, account and
 * security, with the code sent to that number (a wrong code is refused and changes nothing); the
 * app signs out, and the next sign-in (errno 1147) leads to unfreezing with a new code and a new
 * password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreezeAccountTest {
    private static final String NUMBER = "13900001101";

    @SuppressWarnings("unchecked")
    private static boolean isFrozen(String uid) {
        try {
            Object standIns = StandInServers.call("get");
            Object users = standIns.getClass().getField("users").get(standIns);
            java.lang.reflect.Field f = users.getClass().getDeclaredField("frozen");
            f.setAccessible(true);
            synchronized (standIns.getClass().getField("state").get(standIns)) {
                return ((Set<String>) f.get(users)).contains(uid);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is turned into an AssertionError, so callers inside await
            // lambdas need no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void freezeWithTheCodeThenUnfreezeWithANewPassword() throws Exception {
        StandInServers.start();
        // The account of that number with a password, as the server has it (the MD5 the app sends).
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        // createUser takes the full number and a name and returns the account object, whose uid
        // field is the one the app reports once signed in.
        Object account = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+86" + NUMBER, "me11");
        account.getClass().getField("password").set(account, MD5Util.md5("old12345"));
        String me = (String) account.getClass().getField("uid").get(account);
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p4).performClick();
        open(LoginAndRegisterActivity.class).findViewById(R.id.login_register_password).performClick();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.cbb)).setText(NUMBER);
        ((EditText) login.findViewById(R.id.d08)).setText("old12345");
        login.findViewById(R.id.c7s).performClick();
        // Sign-in is done when the app's current user id becomes the created account's uid.
        await(() -> me.equals(UserUtilsLite.getUserId()));

        main.findViewById(R.id.p6).performClick();
        // The settings entry only exists once the "me" tab has built its view, so it is waited
        // for.
        await(() -> main.findViewById(R.id.eia) != null);
        main.findViewById(R.id.eia).performClick();
        open(SettingActivity.class).findViewById(R.id.ca).performClick();
        open(AccoutSafeActivity.class).findViewById(R.id.account_safe_freeze).performClick();
        SuspendActivity freeze = open(SuspendActivity.class);
        freeze.findViewById(R.id.dmd).performClick();
        await(() -> smsCode("+86" + NUMBER) != null);
        String code = smsCode("+86" + NUMBER);
        EditText codeEdit = freeze.findViewById(R.id.a81);
        // A code that surely differs from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        freeze.findViewById(R.id.u3).performClick();
        // The refused code is cleared from the field, which is the signal that the server has
        // answered.
        await(() -> codeEdit.getText().length() == 0);
        assertFalse(isFrozen(me));
        codeEdit.setText(code);
        freeze.findViewById(R.id.u3).performClick();
        // A freeze that succeeds shows a CustomDialogConfirm; the frozen set is checked only after
        // it appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm);
        assertTrue(isFrozen(me));
        ((CustomDialogConfirm) ShadowDialog.getLatestDialog()).okButton.performClick();
        // OK on that dialog signs the user out.
        await(() -> !UserUtilsLite.isLogin());

        // Signed out, the user signs in again: the server answers 1147 and the unfreezing opens.
        UserScreens.signInWithCode(NUMBER);
        SuspendActivity unfreeze = open(SuspendActivity.class);
        // The code sent for the sign-in is remembered, so the wait below is for a newer code
        // requested from the unfreeze screen.
        String frozenCode = smsCode("+86" + NUMBER);
        ((EditText) unfreeze.findViewById(R.id.cbb)).setText(NUMBER);
        unfreeze.findViewById(R.id.dmd).performClick();
        await(() -> !frozenCode.equals(smsCode("+86" + NUMBER)));
        ((EditText) unfreeze.findViewById(R.id.a81)).setText(smsCode("+86" + NUMBER));
        ((EditText) unfreeze.findViewById(R.id.d08)).setText("abc12345");
        unfreeze.findViewById(R.id.ue).performClick();
        // Unfreezing is complete when a showing confirm dialog appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(isFrozen(me));
        // The new password is stored as its MD5, read back with SetPasswordAndNicknameTest's field
        // helper.
        assertEquals(MD5Util.md5("abc12345"), com.bralefen.user.SetPasswordAndNicknameTest.field(me, "password"));
        // After unfreezing, the app is signed in again as the same uid.
        assertEquals(me, UserUtilsLite.getUserId());
    }
}
