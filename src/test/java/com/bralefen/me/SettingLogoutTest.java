package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralefen.StandInServers;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 107: in the settings hub the user logs out and confirms; the account is cleared from the
 * device and the login entry opens in place of the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingLogoutTest {

    @Test
    public void logOutClearsTheAccountAndOpensTheLogin() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String me = StandInServers.signIn("me107");
        assertEquals(me, UserUtilsLite.getUserId());

        // Settings opens from the home screen, which has set up its pop-up manager on the main thread by then.
        ActiveDialogPopManager.INSTANCE.getClass();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("pageIndex", 0)).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        CustomDialogV2 confirm = (CustomDialogV2) ShadowDialog.getLatestDialog();
        confirm.okButton.performClick();
        await(settings::isFinishing);
        assertTrue(!UserUtilsLite.isLogin());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
