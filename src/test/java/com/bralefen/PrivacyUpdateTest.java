/*
 * Drives a privacy-policy update through the app against the server state that StandInServers
 * holds. The first test raises the server's agreementVersion to 2, runs acceptUpdate and puts 1
 * back afterwards. acceptUpdate signs in, launches the app, pushes versions 1 and 2 over the long
 * connection, and builds started screens until PrivacyUpdateActivity appears. It then taps agree
 * and waits for the server's agreedVersions list to grow. The second test checks that the dialog
 * shows stored wording unchanged when that wording ends with a link.
 */
package com.bralefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.privacy.PrivacyUpdateActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A privacy-policy update pushed over the long connection opens its screen (one of the version
 * already agreed opens nothing); accepting it
 * reports the version to the server, and once the screen is gone later pop-ups are no longer held.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PrivacyUpdateTest {

    @Test
    public void acceptingReportsTheNewVersion() throws Exception {
        // agreedVersions is read once as the live list that the server appends to, so its size can
        // be compared after the tap.
        Object state = StandInServers.state();
        List<?> agreed = (List<?>) state.getClass().getField("agreedVersions").get(state);
        // Server threads read this state, so the write is made under the same lock they use.
        synchronized (state) {
            state.getClass().getField("agreementVersion").set(state, 2L);
        }
        // The finally block restores version 1 even when an assertion fails, so later tests in the
        // same JVM start from the version agreed at launch.
        try {
            acceptUpdate(agreed);
        } finally {
            synchronized (state) {
                state.getClass().getField("agreementVersion").set(state, 1L);
            }
        }
    }

    @Test
    public void theWordingKeepsALinkThatEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String content = "Please read " + activity.getString(R.string.user_terms_link) + " and " + activity.getString(R.string.privacy_policy_link);
        // Both preference keys get the same text, so the dialog shows it whichever key it reads.
        PreferenceManagerLite.putString("private_policy_new_dialog_content", content);
        PreferenceManagerLite.putString("private_policy_update_dialog_content", content);
        PrivatePolicyDialogNewWelcome dialog = new PrivatePolicyDialogNewWelcome(activity, true, false, "OK");
        // Exact equality proves that nothing after the trailing privacy link was cut or appended.
        assertEquals(content, dialog.contentView.getText().toString());
    }

    private static void acceptUpdate(List<?> agreed) throws Exception {
        String me = StandInServers.signIn("reader");
        AppStartRun.launch();
        // Pushes are only sent once the server reports this user's long connection as up; a push
        // sent earlier would reach no one.
        StandInServers.await(() -> (Boolean) StandInServers.link("connected", me));
        // The count is taken before any push, so a later growth can only come from this tap on
        // agree.
        int before = agreed.size();
        // The long connection brings version 1 again (agreed at the start: nothing opens), then version 2 (push type 357).
        for (String version : new String[]{"1", "2"}) {
            // The time field is in seconds, so the milliseconds are divided by 1000.
            StandInServers.link("sendToUser", me, "push", new JSONObject().put("type", 357).put("traceid", "pv" + version)
                    .put("time", System.currentTimeMillis() / 1000).put("userid", me)
                    .put("extends", new JSONObject().put("agreement_version", version).put("update_content", "Policy, version " + version)).toString());
            // the app takes pushes each on its own worker, so the next is sent once this one is read
            StandInServers.await(() -> ("Policy, version " + version).equals(PreferenceManagerLite.getString("private_policy_update_dialog_content", "")));
        }
        // Its pop-up (goto/privacyUpdate) leads, through the link dispatcher, to the screen.
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the polling lambda hand the found controller back out.
        ActivityController<?>[] screen = new ActivityController<?>[1];
        StandInServers.await(() -> {
            // Every started intent is built and set up in turn, not only the privacy screen's,
            // because the link dispatcher's screen must run to start the next one; draining stops
            // once the screen is found.
            for (Intent next; screen[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(c, next).setup();
                    if (c == PrivacyUpdateActivity.class) {
                        screen[0] = started;
                    }
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, so reflection failures are
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return screen[0] != null;
        });
        // Until agree is tapped, the app must not count the latest version as agreed.
        assertFalse(PrivatePolicyManager.isLatestAgreed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Version 1's text must be absent: its push, being the version already agreed, opened
        // nothing.
        assertEquals(null, Screens.text(dialog.getWindow().getDecorView(), "Policy, version 1"));
        assertEquals("Policy, version 2", ((android.widget.TextView) Screens.text(dialog.getWindow().getDecorView(), "Policy, version 2")).getText().toString());
        // Work queued on the main looper within the next 300 ms runs before each picture is drawn.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.picture(screen[0].get().getWindow().getDecorView(), "/tmp/privacy_update.png");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Screens.picture(dialog.getWindow().getDecorView(), "/tmp/privacy_update_dialog.png");
        dialog.findViewById(R.id.btn_agree).performClick();
        StandInServers.await(() -> agreed.size() > before);
        assertEquals(2L, agreed.get(agreed.size() - 1));
        assertEquals(2L, PrivatePolicyManager.getAgreedVersion());
        // The screen closes itself after the agreement; destroying it is what lets the disturb
        // watcher stop holding later pop-ups.
        StandInServers.await(screen[0].get()::isFinishing);
        screen[0].destroy();
        assertFalse("later pop-ups are not held", DialogDisturbWatcher.getInstance().isDisturbing());
    }
}
