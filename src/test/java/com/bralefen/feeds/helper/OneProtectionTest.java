package com.bralefen.feeds.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The one-key protection: a dynamic of a user who turned it on may not be shared by
 * others (the share answers with the reason); the user's own, and other users' dynamics, may.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneProtectionTest {

    /**
     * The answer comes through a callback, so a one-slot array holds either "allowed" or the
     * refusal message, and await polls until the slot is filled.
     */
    private static String check(String author) {
        String[] result = new String[1];
        OneProtectionHelper.INSTANCE.getOneProtectionStatus(author, "feed108", "dynamic",
                (allowed, msg) -> result[0] = allowed ? "allowed" : msg);
        StandInServers.await(() -> result[0] != null);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aProtectedUsersDynamicIsNotSharedByOthers() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String shy = StandInServers.createUser("shy108");
        String open = StandInServers.createUser("open108");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, shy);
        // Writes the shared profile map while holding the state's lock.
        synchronized (state) {
            ((Map<String, String>) user.getClass().getField("profiles").get(user)).put("one_protection", "Y");
        }

        // A third user shares: the protected user's dynamic is refused with its message, and the
        // other user's is allowed.
        StandInServers.signIn("sharer108");
        assertEquals("对方已开启一键防护，暂不支持分享", check(shy));
        assertEquals("allowed", check(open));
        // Signed in as the author, the same dynamic is allowed.
        StandInServers.signInAs(shy);
        assertEquals("allowed", check(shy));
    }
}
