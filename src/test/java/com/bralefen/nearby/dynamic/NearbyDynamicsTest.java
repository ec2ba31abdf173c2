package com.bralefen.nearby.dynamic;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.kotlin.Either;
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
 * Job 26, nearby dynamics: the dynamics of the people of the viewer's city show, newest first, and
 * the women filter keeps only the women's; a dynamic of another city doesn't show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyDynamicsTest {
    @Test
    public void theDynamicsOfThePeopleNearShow() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        String hers = feed(person("her26d", "Ningbo26", "F"), now - 60);
        String his = feed(person("him26d", "Ningbo26", "M"), now);
        feed(person("far26d", "Lhasa26", "F"), now);
        set(StandInServers.signIn("viewer26d"), "location", "Ningbo26");

        assertEquals(List.of(his, hers), dynamics(0));
        assertEquals(List.of(hers), dynamics(2));
    }

    private static List<String> dynamics(int gender) {
        Object[] result = new Object[1];
        new NearbyDynamicUseCase().execute(new NearbyDynamicUseCase.Param(new FilterParam(gender, 0), "", new ArrayList<>(),
                LinearShowConfig.NEARBY_SHOWCONFIG_NEW, true), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        List<String> ids = new ArrayList<>();
        for (SealedNearbyDynamic d : ((NearbyDynamicUseCase.NearbyDynamics) ((Either.Right<?>) result[0]).getB()).getItems()) {
            ids.add(((SealedNearbyDynamic.NearbyDynamic) d).getLinearFeed().getBaseFeed().relateid);
        }
        return ids;
    }

    private static String person(String name, String city, String gender) throws Exception {
        String uid = StandInServers.createUser(name);
        set(uid, "location", city);
        set(uid, "gender", gender);
        return uid;
    }

    /** A text dynamic of uid published at a time (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private static String feed(String uid, long time) throws Exception {
        Object state = state();
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "26" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, 1);
        feedClass.getField("content").set(feed, "hello " + id);
        feedClass.getField("time").set(feed, time);
        synchronized (state) {
            ((java.util.Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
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
