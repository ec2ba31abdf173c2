package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * From the Me tab the user opens the settings, which show the stealth entry as the server
 * describes it (its account info, meInfo), turns two switches on (kept in the user's settings on
 * the server) and refuses the ranked PK invitations, which read as not refused (no failure shown)
 * until set, and says they are refused; then logs out: a first time cancelled, then confirmed; the account is cleared from
 * the device and the login entry opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingLogoutTest {

    @Test
    public void switchesAreKeptAndLogOutClearsTheAccount() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("me107");
        SettingActivity settings = openSettings();
        TextView privilege = settings.findViewById(R.id.dwj);
        await(() -> "开通贵族享隐身特权".contentEquals(privilege.getText()));
        StandInServers.settle(); // the page's own answers (the PK invitations' switch among them) are in

        tap(settings, "拒绝打招呼");
        tap(settings, "隐藏在线状态");
        await(() -> "Y".equals(profile(me, "rejectSayHi")) && "Y".equals(profile(me, "option_hidden_online_status")));
        // the ranked PK invitations, never set on this account, read as not refused
        assertFalse(settings.findViewById(R.id.e06).isSelected());
        tap(settings, "拒绝排位PK邀请");
        assertEquals("已拒绝排位PK邀请", ShadowToast.getTextOfLatestToast());
        await(() -> "Y".equals(profile(me, "reject_orderpk")) && settings.findViewById(R.id.e06).isSelected());
        View row = (View) settings.findViewById(R.id.e06).getParent();
        ((View) row.getParent().getParent()).scrollTo(0, row.getTop());
        Screens.picture(settings.getWindow().getDecorView(), "/tmp/account-settings.png");

        // the Me tab's reload that the switches set off is in: answered during the log-out, it signed the user in again
        StandInServers.settle();
        tap(settings, "退出登录");
        ((CustomDialogV2) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertTrue(UserUtilsLite.isLogin());
        tap(settings, "退出登录");
        ((CustomDialogV2) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(settings::isFinishing);
        assertFalse(UserUtilsLite.isLogin());
        open(LoginAndRegisterActivity.class);
        assertFalse(ShadowToast.showedToast("设置失败"));
    }

    /** One of the user's settings as the stand-in keeps it. */
    public static Object profile(String uid, String key) {
        try {
            Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
            synchronized (state) {
                Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
                return ((Map<?, ?>) user.getClass().getField("profiles").get(user)).get(key);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
