package com.bralefen.user;

import static com.bralefen.user.UserScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finishing a registration: a new number signs up with its code; the app offers to set a
 * password (a malformed one is refused on the spot), and since the account has no nickname yet,
 * asks for one next; the server keeps both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetPasswordAndNicknameTest {

    @Test
    public void aNewAccountSetsAPasswordAndThenANickname() throws Exception {
        StandInServers.start();
        // Signed out, the centre tab asks for a sign-in.
        AppStartRun.launch().findViewById(R.id.p4).performClick();
        UserScreens.signInWithCode("13900000501");
        StandInServers.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        String uid = UserUtilsLite.getUserId();

        SetPwdActivity setPwd = open(SetPwdActivity.class);
        ((EditText) setPwd.findViewById(R.id.d08)).setText("12");
        setPwd.findViewById(R.id.a96).performClick();
        assertEquals(setPwd.getString(R.string.c9m), ShadowToast.getTextOfLatestToast());
        assertNull(field(uid, "password"));
        ((EditText) setPwd.findViewById(R.id.d08)).setText("abc12345");
        setPwd.findViewById(R.id.a96).performClick();

        SetNickNameActivity setNick = open(SetNickNameActivity.class);
        assertEquals(MD5Util.md5("abc12345"), field(uid, "password"));
        ((EditText) setNick.findViewById(R.id.ahi)).setText("晚风五号");
        setNick.findViewById(R.id.e6g).performClick();
        StandInServers.await(setNick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setNick).getResultCode());
        assertEquals("晚风五号", field(uid, "nickname"));
    }

    /** A field of the user as the stand-in keeps it. */
    public static Object field(String uid, String name) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            return user.getClass().getField(name).get(user);
        }
    }
}
