/*
 * Reaches the hidden advanced settings and checks the live resolution picker: a cancelled pick, a
 * confirmed pick with its row label, the preselection on reopening, and the value
 * PreferenceManager hands back. The main looper is idled after each row tap, before the latest
 * dialog is looked up.
 */
package com.bralefen.me;

import static com.bralefen.Screens.text;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.manager.PreferenceManager;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * In the advanced settings (关于我们, five taps on the version, 高级设置) the user picks the
 * live's resolution: a pick backed out of keeps nothing; the one confirmed shows on the row, is
 * preselected when the dialog opens again, and is what the live start reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResolutionSettingTest {

    @Test
    public void theConfirmedResolutionIsShownPreselectedAndUsedByTheLive() throws Exception {
        StandInServers.signIn("resolution110");
        SettingActivity settings = openSettings();
        tap(settings, "关于我们");
        AboutUsActivity about = open(AboutUsActivity.class);
        // Five taps on the version view unlock the 高级设置 entry tapped next.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.elb).performClick();
        }
        tap(about, "高级设置");
        ActivityLibrary library = open(ActivityLibrary.class);
        // The row's value text; it stays empty until a pick is confirmed.
        TextView label = library.findViewById(R.id.d8y);

        tap(library, "分辨率");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "超清").performClick();
        // Cancelling after a click on 超清 must leave the row label empty and, below, 超清 unchecked.
        dialog.cancel();
        assertEquals("", label.getText().toString());

        tap(library, "分辨率");
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(((RadioButton) text(dialog.getWindow().getDecorView(), "超清")).isChecked());
        // Two clicks in a row before 确定: the last one, 高清, is the one kept.
        text(dialog.getWindow().getDecorView(), "超清").performClick();
        text(dialog.getWindow().getDecorView(), "高清").performClick();
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();
        // text() must find the row's label itself showing 高清, not some other view with that text.
        assertEquals(label, text(library.getWindow().getDecorView(), "高清"));
        Screens.picture(library.getWindow().getDecorView(), "/tmp/resolution-row.png");

        tap(library, "分辨率");
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) text(dialog.getWindow().getDecorView(), "高清")).isChecked());
        Screens.picture(dialog.getWindow().getDecorView(), "/tmp/resolution-dialog.png");
        // After confirming 高清, the stored resolution reads back as 504, the value the live start
        // gets.
        assertEquals(504, PreferenceManager.getResolution());
    }
}
