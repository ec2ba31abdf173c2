package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.utils.MD5Util;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5, finishing a registration: a user with no password sets one from the account safety page,
 * and since the app knows no nickname of theirs yet, gives one next; the server keeps both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetPasswordAndNicknameTest {

    @Test
    public void aPasswordAndThenANicknameAreSet() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("newbie5");

        AccoutSafeActivity safety = Robolectric.buildActivity(AccoutSafeActivity.class).setup().get();
        safety.findViewById(R.id.account_safe_password).performClick();
        Intent open = shadowOf(safety).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), open.getComponent().getClassName());
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, open).setup().get();
        ((EditText) setPwd.findViewById(R.id.d08)).setText("abc12345");
        setPwd.findViewById(R.id.a96).performClick();
        StandInServers.await(() -> shadowOf(setPwd).peekNextStartedActivity() != null);
        Intent nick = shadowOf(setPwd).getNextStartedActivity();
        assertEquals(SetNickNameActivity.class.getName(), nick.getComponent().getClassName());
        assertEquals(MD5Util.md5("abc12345"), field(uid, "password"));

        SetNickNameActivity setNick = Robolectric.buildActivity(SetNickNameActivity.class, nick).setup().get();
        ((EditText) setNick.findViewById(R.id.ahi)).setText("晚风五号");
        setNick.findViewById(R.id.e6g).performClick();
        StandInServers.await(setNick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setNick).getResultCode());
        assertEquals("晚风五号", field(uid, "nickname"));

        shadowOf(setPwd).receiveResult(nick, Activity.RESULT_OK, null);
        assertTrue(setPwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setPwd).getResultCode());
    }

    /** A field of the user as the stand-in keeps it. */
    static Object field(String uid, String name) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            return user.getClass().getField(name).get(user);
        }
    }
}
