package com.bralefen.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bralefen.countdown.info.CountDownEventBean;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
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
 * Job 104, countdown rewards: the timers the server hands out are kept for the signed-in user,
 * found again by room (also after a reload from storage), and a timer that arrives for a room
 * asked about before is announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTimersTest {
    private final BlockingQueue<CountDownEventBean> events = new ArrayBlockingQueue<>(4);

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CountDownEventBean event) {
        events.add(event);
    }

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
    public void serverTimersAreKeptFoundAgainAndALateOneIsAnnounced() throws Exception {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        PreferenceManagerLite.putString("uid", "100234");
        EventBusManager.getInstance().getEventBus().register(this);
        CountdownManager manager = CountdownManager.getShareInstance();

        assertNull(query(manager, "501"));
        manager.loadTimers(new JSONObject("{\"list\":[{\"count_down_id\":\"77\",\"target\":60,"
                + "\"exipre_time\":0,\"action\":\"watch_multi_live\"},{\"count_down_id\":\"501\","
                + "\"target\":30,\"exipre_time\":0,\"action\":\"watch_multi_live\"}]}"));

        TimerInfo found = query(manager, "77");
        assertNotNull(found);
        assertEquals(60000, found.countdowntime);
        assertEquals(60, found.totalTime);

        CountDownEventBean announced = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("room 501 was asked about before its timer came", announced);
        assertEquals("501", announced.getId());
        assertEquals(3, announced.getState());

        // a reload reads the user's stored timers back before the next one is added
        manager.markNeedsReload();
        TimerInfo next = new TimerInfo();
        next.id = "90";
        next.countdowntime = 5000;
        manager.addTimer(next, "watch_multi_live");
        assertEquals(30000, query(manager, "501").countdowntime);
        assertEquals(5000, query(manager, "90").countdowntime);
        assertNull(query(manager, "78"));
        EventBusManager.getInstance().getEventBus().unregister(this);
    }
}
