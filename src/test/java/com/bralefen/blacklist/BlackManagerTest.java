package com.bralefen.blacklist;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.userhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Job 86, the blacklist: block a user (kept on the server and in the device's table), a second
 * block of the same user is refused on the device, then unblock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackManagerTest {
    private String other;
    private String me;

    @Before
    public void setUp() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        other = StandInServers.signIn("blocked86");
        me = StandInServers.signIn("blocker86");
        BlackManager.getInstance().clearCache();
    }

    /** The stand-in's blacklists, by the uid of who blocked. */
    @SuppressWarnings("unchecked")
    private static Map<String, Set<String>> serverBlocks() throws Exception {
        Object state = state();
        return (Map<String, Set<String>>) state.getClass().getField("blocks").get(state);
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    private boolean blockedOnServer(String uid) throws Exception {
        return serverBlocks().getOrDefault(me, Collections.emptySet()).contains(uid);
    }

    private boolean serverHas(String uid) {
        try {
            return blockedOnServer(uid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void blockRefuseARepeatThenUnblock() throws Exception {
        BlackManager blacks = BlackManager.getInstance();
        blacks.block(other);
        // Both the local list and the server's are waited for.
        await(() -> blacks.isBlackedInDb(other) && serverHas(other));
        assertTrue(blacks.isBlack(other));

        ShadowToast.reset();
        blacks.block(other);
        assertEquals(AppEnvLite.getContext().getString(R.string.alresady_in_black_list), ShadowToast.getTextOfLatestToast());

        blacks.unblock(other);
        await(() -> !blacks.isBlackedInDb(other) && !blacks.isBlack(other) && !serverHas(other));
    }
}
