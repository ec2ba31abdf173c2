package com.bralefen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;
import com.bralefen.me.AboutUsActivity;
import com.bralefen.upgrade.Upgrade;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 118: "check for updates" on the About screen prompts an upgrade only for a newer release. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void promptsOnlyForNewerVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        int mine = AppEnvLite.getVersionCode();

        StandInServers.offerRelease(mine);
        about.onClickUpdate(null);
        StandInServers.await(() -> !Upgrade.progressDialogShowing);
        assertFalse("no prompt for the same version", Upgrade.upgradeDialogShowing);

        StandInServers.offerRelease(mine + 1);
        about.onClickUpdate(null);
        StandInServers.await(() -> Upgrade.upgradeDialogShowing);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        StandInServers.offerRelease(0);
        prompt.dismiss();
        StandInServers.await(() -> !Upgrade.upgradeDialogShowing);
    }
}
