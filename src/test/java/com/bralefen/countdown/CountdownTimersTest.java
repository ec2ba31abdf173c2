package com.bralefen.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Countdown rewards: the timers the server hands out are kept for the signed-in user,
 * found again by room (also after a reload from storage); a room without one has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTimersTest {
    /** Asks for a room's timer; the manager's thread may still be starting, so ask until it answers. */
    private static TimerInfo query(CountdownManager manager, String roomId) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            BlockingQueue<Object[]> answer = new ArrayBlockingQueue<>(1);
            manager.queryTimerAsync(roomId, find -> answer.add(new Object[]{find}));
            Object[] got = answer.poll(100, TimeUnit.MILLISECONDS);
            if (got != null) {
                return (TimerInfo) got[0];
            }
        }
        throw new AssertionError("the countdown thread never answered");
    }

    @Test
    public void serverTimersAreKeptAndFoundAgainAfterAReload() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        PreferenceManagerLite.putString("uid", "100234");
        CountdownManager manager = CountdownManager.getShareInstance();

        assertNull(query(manager, "501"));
        manager.loadTimers(new JSONObject("{\"list\":[{\"count_down_id\":\"77\",\"target\":60,"
                + "\"exipre_time\":0,\"action\":\"watch_multi_live\"},{\"count_down_id\":\"501\","
                + "\"target\":30,\"exipre_time\":0,\"action\":\"watch_multi_live\"}]}"));

        TimerInfo found = query(manager, "77");
        assertNotNull(found);
        assertEquals(60000, found.countdowntime);
        assertEquals(60, found.totalTime);

        // a reload reads the user's stored timers back before the next one is added
        manager.markNeedsReload();
        TimerInfo next = new TimerInfo();
        next.id = "90";
        next.countdowntime = 5000;
        manager.addTimer(next, "watch_multi_live");
        assertEquals(30000, query(manager, "501").countdowntime);
        assertEquals(5000, query(manager, "90").countdowntime);
        assertNull(query(manager, "78"));
    }
}
