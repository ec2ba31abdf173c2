package com.bralefen;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bralefen.env.AppEnvLite;
import com.bralefen.me.AboutUsActivity;
import com.bralefen.upgrade.Upgrade;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * "check for updates" on the About screen (settings, About) prompts no upgrade for the
 * version the app has; for a newer release it prompts, and the upgrade downloads the release's
 * package from the server and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpgradeTest {

    @Test
    public void aNewerReleaseIsDownloadedAndInstalled() throws Exception {
        StandInServers.signIn("upgrader118");
        // The phone lets the app install packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        tap(openSettings(), "关于我们");
        AboutUsActivity about = open(AboutUsActivity.class);
        int mine = AppEnvLite.getVersionCode();

        StandInServers.offerRelease(mine);
        tap(about, "检查更新");
        await(() -> !Upgrade.progressDialogShowing);
        assertFalse("no prompt for the same version", Upgrade.upgradeDialogShowing);

        StandInServers.offerRelease(mine + 1);
        tap(about, "检查更新");
        await(() -> Upgrade.upgradeDialogShowing);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_upgrade).performClick();
        Intent[] install = new Intent[1];
        await(() -> {
            for (Intent i; install[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        StandInServers.offerRelease(0);
    }
}
