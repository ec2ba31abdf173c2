/*
 * Opens the RedPacketManager dialog on a bare activity, fills its form and taps send, then checks
 * the sender's balance on the server through StandInServers; the first send fits the balance, and
 * the second exceeds what is left.
 */
package com.bralefen.redpacket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a red packet into a room: its coins leave the sender's balance; one the balance
 * can't cover is refused and costs nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketSendTest {

    private static void send(Activity activity, String amount, String shares) {
        new RedPacketManager(activity, "room38").show(1);
        // The form is the first child of the dialog's content; children 0 and 1 are the amount and
        // share fields and child 3 is tapped to send, so a reordered layout breaks this helper.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(amount);
        ((EditText) form.getChildAt(1)).setText(shares);
        form.getChildAt(3).performClick();
    }

    @Test
    public void theCoinsLeaveTheSendersBalance() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.signIn("host38");
        StandInServers.setBalance(anchor, 1000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        send(activity, "300", "3");
        // 1000 − 300 = 700; the test waits for the server balance rather than reading the dialog.
        StandInServers.await(() -> StandInServers.balance(anchor) == 700);
        Dialog sent = ShadowDialog.getLatestDialog();
        StandInServers.await(() -> !sent.isShowing());

        send(activity, "5000", "5");
        // 5000 exceeds the 700 left, so the refusal toast is expected and the balance stays at
        // 700.
        StandInServers.await(() -> "余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(700, StandInServers.balance(anchor));
    }
}
