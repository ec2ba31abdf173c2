package com.bralefen.cac;

import static com.bralefen.StandInServers.await;
import static com.bralefen.StandInServers.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.base.BaseApplication;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.bind.AccoutSafeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4 on a device without a SIM: when the server asks for a bound number (errno 1189, on which
 * the app starts CacManager) the carrier's one-key binding has no number to offer, so the dialog
 * falls back to binding another number with its SMS code, and closes once the server bound it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhoneBindDialogTest {

    @Test
    public void withoutASimAnotherNumberIsBound() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String me = StandInServers.signIn("me4");
        AccoutSafeActivity screen = Robolectric.buildActivity(AccoutSafeActivity.class).setup().get();
        // What the app's activity callbacks (registered once the privacy policy is agreed) keep.
        BaseApplication.getInstance().setWeakCurrentActvity(screen);

        new CacManager().start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull("no one-key binding without a SIM", dialog.findViewById(R.id.btn_bind));
        ((EditText) dialog.findViewById(R.id.z0)).setText("13900000401");
        dialog.findViewById(R.id.G).performClick();
        await(() -> smsCode("+8613900000401") != null);
        ((EditText) dialog.findViewById(R.id.y0)).setText(smsCode("+8613900000401"));
        dialog.findViewById(R.id.F).performClick();
        await(() -> !dialog.isShowing());

        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("user", String.class).invoke(state, me);
        synchronized (state) {
            assertEquals("+8613900000401", user.getClass().getField("mobile").get(user));
        }
    }
}
