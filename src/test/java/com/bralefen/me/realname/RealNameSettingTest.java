package com.bralefen.me.realname;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9, real-name verification: an ID number with a wrong check digit is refused on the spot; a
 * valid one goes to the server, which finds the holder a minor, and the app keeps that answer,
 * which the gate on going live reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameSettingTest {

    @Test
    public void theServersAnswerOnAnIdNumberIsKept() {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.appContext = app;
        StandInServers.signIn("realname9");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RealNameSettingActivity screen = Robolectric.buildActivity(RealNameSettingActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.d25)).setText("张三");
        ((EditText) screen.findViewById(R.id.b6j)).setText("110105202003071234");
        screen.findViewById(R.id.d4h).performClick();
        screen.findViewById(R.id.ch4).performClick();
        assertEquals(app.getString(R.string.ask), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.b6j)).setText("110105202003071233");
        screen.findViewById(R.id.ch4).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserUtils.isRealnameAdult());
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
