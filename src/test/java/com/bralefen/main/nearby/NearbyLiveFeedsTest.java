package com.bralefen.main.nearby;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 27, the nearby live list: the rooms live in the viewer's city show, the latest started first; others don't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyLiveFeedsTest {
    @Test
    public void theLivesOfTheViewersCityShow() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String older = live("older27", "Suzhou27", 100);
        String newer = live("newer27", "Suzhou27", 50);
        live("far27", "Lhasa27", 60);
        String viewer = StandInServers.signIn("viewer27");
        set(StandInServers.call("get"), viewer, "location", "Suzhou27");

        List<List<BaseFeed>> result = new ArrayList<>();
        new NearbyLiveFeedsDataloader().refresh(new RecyclerListViewWrapper.RefreshCallback<List<BaseFeed>, List<BaseFeed>>() {
            @Override
            public void onFooterResult(List<BaseFeed> data, boolean hasPrev, boolean hasNext) {
            }

            @Override
            public void onHeaderResult(List<BaseFeed> data, boolean hasPrev, boolean hasNext) {
                result.add(data);
            }
        }, true);
        await(() -> !result.isEmpty());
        List<String> rooms = new ArrayList<>();
        for (BaseFeed f : result.get(0)) {
            rooms.add(((LiveFeed) f).relateid);
        }
        assertEquals(List.of(newer, older), rooms);
    }

    /** An anchor of a city live in a room opened secondsAgo (the test's input); returns the room's id. */
    private static String live(String name, String city, long secondsAgo) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String uid = StandInServers.createUser(name);
        set(standIns, uid, "location", city);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, name);
        synchronized (state) {
            room.getClass().getField("start").set(room, System.currentTimeMillis() / 1000 - secondsAgo);
        }
        return (String) room.getClass().getField("id").get(room);
    }

    private static void set(Object standIns, String uid, String field, Object value) throws Exception {
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
