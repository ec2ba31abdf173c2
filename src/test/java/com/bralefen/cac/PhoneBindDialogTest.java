package com.bralefen.cac;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.baseui.R;
import com.bralefen.newimchat.main.ImPrivateChatTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * On a device without a SIM: a user whose number is not verified taps the dream reading at
 * the head of the message list, which asks for a bound number first (CacManager). The carrier's
 * one-key binding has no number to offer, so the dialog binds another number with its SMS code:
 * no code typed is refused on the phone, a wrong code shows the server's message and keeps the
 * dialog; the right code binds the number and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBindDialogTest {

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheRightOneBinds() throws Exception {
        StandInServers.start();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        String me = StandInServers.signIn("me4");
        // the phone is online (the message list asks the network's capabilities)
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), online);
        Activity sessions = ImPrivateChatTest.openMessages(AppStartRun.launch());
        Screens.tap(sessions, "AI解梦");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull("no one-key binding without a SIM", dialog.findViewById(R.id.btn_bind));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.picture(dialog.getWindow().getDecorView(), "/tmp/phone_bind.png");

        requestCode(dialog, "13900000401");
        dialog.findViewById(R.id.F).performClick();
        assertEquals(dialog.getContext().getString(R.string.d), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.y0)).setText("000000".equals(smsCode("+8613900000401")) ? "111111" : "000000");
        submitUntil(dialog, () -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.y0)).setText(smsCode("+8613900000401"));
        submitUntil(dialog, () -> !dialog.isShowing());

        Object user = state.getClass().getMethod("user", String.class).invoke(state, me);
        synchronized (state) {
            assertEquals("+8613900000401", user.getClass().getField("mobile").get(user));
        }
    }

    @Test
    public void theOperatorSavedByAnEarlierRunIsReadBack() {
        com.bralefen.env.AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // stored by setOperator before the app was restarted; this run has set nothing
        com.bralefen.manager.PreferenceManagerLite.putString("mobile_cert_operator", "{\"operator\":\"CM4\"}");
        assertEquals("{\"operator\":\"CM4\"}", com.bralefen.manager.PreferenceManagerLite.getOperator());
    }

    /** Taps the dialog's bind until the outcome shows (it takes one tap a second). */
    private static void submitUntil(Dialog dialog, java.util.function.BooleanSupplier outcome) {
        await(() -> {
            if (outcome.getAsBoolean()) return true;
            dialog.findViewById(R.id.F).performClick();
            return false;
        });
    }

    /** Types the number and asks for its code, which the stand-in then sends. */
    private static void requestCode(Dialog dialog, String number) {
        ((EditText) dialog.findViewById(R.id.z0)).setText(number);
        dialog.findViewById(R.id.G).performClick();
        await(() -> smsCode("+86" + number) != null);
    }
}
