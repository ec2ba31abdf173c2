package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.bralefen.StandInServers;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.Utils;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The activation report: no report goes out while the privacy policy waits for consent;
 * once it is agreed, the device is reported and keeps the ad channel the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActiveTest {

    @Test
    public void reportsTheDeviceOnlyAfterPrivacyConsent() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String muid = Utils.getMuid();
        activations(muid);

        AdActive.reportActive(AppEnvLite.getContext(), "oaid-1");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(activations(null).containsKey(muid));

        PrivatePolicyManager.getInstance().agreePolicy();
        AdActive.reportActive(AppEnvLite.getContext(), "oaid-1");
        StandInServers.await(() -> activations(null).containsKey(muid));
        String channel = activations(null).get(muid).getOrDefault("channel", "");
        StandInServers.await(() -> AppEnvLite.getAdChannel().equals(channel));
        assertEquals(channel, AppEnvLite.getAdChannel());
    }

    /** The stand-in's activation reports by muid (this device's dropped first when drop names it: another test may have reported it). */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> activations(String drop) {
        try {
            Object standIns = StandInServers.call("get");
            Object state = standIns.getClass().getField("state").get(standIns);
            synchronized (state) {
                Map<String, Map<String, String>> all = (Map<String, Map<String, String>>) state.getClass().getField("activations").get(state);
                if (drop != null) {
                    all.remove(drop);
                }
                return Map.copyOf(all);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
