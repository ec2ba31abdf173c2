package com.bralefen.nearby.explore;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.main.feed.rlw.CommonPageModel;
import com.bralefen.nearby.FilterParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Job 26, nearby explore: the lives of the viewer's city are laid out with the most watched big and
 * the others small beside it; a live of another city is not among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyExploreTest {
    @Test
    public void theCitysLivesAreLaidOutMostWatchedBig() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String top = live("top26e", "Xiamen26", 300);
        String second = live("second26e", "Xiamen26", 200);
        String third = live("third26e", "Xiamen26", 100);
        live("far26e", "Lhasa26e", 500);
        set(StandInServers.signIn("viewer26e"), "location", "Xiamen26");

        Object[] result = new Object[1];
        new GetNearbyExploreUseCase().execute(new NearbyExploreParam("", new FilterParam(0, 0), true, "Xiamen26",
                new ArrayList<>()), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        List<String> shown = new ArrayList<>();
        SealedNearbyExploreItem.Row1With2 row = null;
        for (Object item : ((CommonPageModel<?>) ((Either.Right<?>) result[0]).getB()).getItems()) {
            List<LiveFeed> feeds = ((SealedNearbyExploreItem) item).toLiveFeeds();
            if (feeds != null) {
                feeds.forEach(f -> shown.add(f.relateid));
            }
            if (item instanceof SealedNearbyExploreItem.Row1With2) {
                row = (SealedNearbyExploreItem.Row1With2) item;
            }
        }
        assertEquals(List.of(top, second, third), shown);
        assertEquals(top, row.getBig().getNearbyLive().getFeed().relateid);
    }

    /** A room live now of an anchor of a city, watched so often (the test's input); returns its id. */
    private static String live(String name, String city, long watches) throws Exception {
        Object state = state();
        String uid = StandInServers.createUser(name);
        set(uid, "location", city);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, name);
        synchronized (state) {
            room.getClass().getField("watches").set(room, watches);
        }
        return (String) room.getClass().getField("id").get(room);
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    private static void set(String uid, String field, Object value) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
