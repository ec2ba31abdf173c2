package com.bralefen.detail.subscribe;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Build;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/**
 * Subscribing to an anchor's live starts (on a phone whose push service takes them): the
 * question shows while the user has not subscribed; once accepted, the server keeps it, and a
 * fresh start of the app is told so and doesn't ask again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSubscribeTest {

    /**
     * Reads the private subscribedAnchors field by name, so renaming it breaks the test only at
     * run time.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> known(HuaWeiSubscribeManager manager) {
        return (Set<String>) ReflectionHelpers.getField(manager, "subscribedAnchors");
    }

    @Test
    public void anAcceptedSubscriptionIsKept() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String brand = Build.BRAND;
        // BRAND is a static field shared by the whole JVM. The finally block restores it even when
        // ask fails, so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        try {
            ask();
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    private static void ask() {
        String anchor = StandInServers.createUser("anchor113");
        StandInServers.signIn("fan113");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Dialogs are compared by identity, so a dialog left over from earlier doesn't count as
        // the new question.
        Dialog before = ShadowDialog.getLatestDialog();

        HuaWeiSubscribeManager first = new HuaWeiSubscribeManager();
        first.requestSubscribeIfNeeded(activity, anchor, "anchor113", false);
        StandInServers.await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(com.qihoo.qchatkit.R.id.text_ok).performClick();
        StandInServers.await(() -> known(first).contains(anchor));

        HuaWeiSubscribeManager restarted = new HuaWeiSubscribeManager();
        restarted.requestSubscribeIfNeeded(activity, anchor, "anchor113", false);
        StandInServers.await(() -> known(restarted).contains(anchor));
        // The latest dialog is still the first one, which shows the restarted manager asked
        // nothing.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }
}
