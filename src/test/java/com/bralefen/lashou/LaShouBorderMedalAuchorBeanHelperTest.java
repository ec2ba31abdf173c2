/*
 * Checks that LaShouBorderMedalAuchorBeanHelper answers a repeated requestAuthor from its cache
 * while showing is disabled, and loads the user afresh once showing is enabled. The user is
 * renamed on the server between requests, so the nickname the callback receives tells which path
 * answered.
 */
package com.bralefen.lashou;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The users beside the message rows (their border and medal): a loaded user is answered from the
 * cache, until the message tab is shown again and it is loaded afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaShouBorderMedalAuchorBeanHelperTest {

    @Test
    public void cachedUsersAreLoadedAgainOnlyWhileShowing() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("viewer");
        String uid = StandInServers.createUser("Ann");
        LaShouBorderMedalAuchorBeanHelper.init();
        LaShouBorderMedalAuchorBeanHelper helper = LaShouBorderMedalAuchorBeanHelper.getInstance();
        // Showing starts disabled, so the second request is expected to be answered from the
        // cache.
        helper.setShowEnabled(false);

        AtomicReference<AuchorBean> got = new AtomicReference<>();
        helper.requestAuthor(uid, true, got::set);
        await(() -> got.get() != null);
        assertEquals("Ann", got.get().nickname);

        rename(uid, "Bea");
        got.set(null);
        helper.requestAuthor(uid, true, got::set);
        // There is no await before this check, and got was cleared just before the call, so it
        // passes only if the cached answer reaches the callback inside requestAuthor itself.
        assertEquals("Ann", got.get().nickname);

        helper.setShowEnabled(true);
        got.set(null);
        helper.requestAuthor(uid, true, got::set);
        await(() -> got.get() != null);
        assertEquals("Bea", got.get().nickname);
    }

    /**
     * Changes the nickname directly on the server's user record through reflection, so only a
     * fresh load can see the new name.
     */
    private static void rename(String uid, String nickname) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        user.getClass().getField("nickname").set(user, nickname);
    }
}
