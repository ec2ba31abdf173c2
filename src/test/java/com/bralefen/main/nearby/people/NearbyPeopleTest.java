package com.bralefen.main.nearby.people;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Job 26, nearby people: the people of the viewer's city show, and the women filter keeps only the
 * women; people of another city don't show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyPeopleTest {
    @Test
    public void nearbyPeopleAreThoseOfTheViewersCityFilteredByGender() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        String her = person("her26", "Hangzhou26", "F", now - 60);
        String him = person("him26", "Hangzhou26", "M", now);
        person("far26", "Lhasa26", "F", now);
        String viewer = StandInServers.signIn("viewer26");
        set(viewer, "location", "Hangzhou26");

        assertEquals(List.of(him, her), uids(people(0)));
        assertEquals(List.of(her), uids(people(2)));
    }

    private static List<NearbyPeopleEntity> people(int gender) {
        Object[] result = new Object[1];
        new GetNearbyPeopleUseCase().execute(new GetNearbyPeopleParams(new GetNearbyPeopleServiceParams("0", 20, gender, 0),
                new ArrayList<>()), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(result[0] instanceof Either.Right);
        return ((NearbyPeopleListEntity) ((Either.Right<?>) result[0]).getB()).getList();
    }

    private static List<String> uids(List<NearbyPeopleEntity> people) {
        List<String> uids = new ArrayList<>();
        for (NearbyPeopleEntity p : people) {
            uids.add(p.getUser().getUid());
        }
        return uids;
    }

    /** A user of the stand-in in a city, with a gender and the time last active (the test's input). */
    private static String person(String name, String city, String gender, long lasttime) throws Exception {
        String uid = StandInServers.createUser(name);
        set(uid, "location", city);
        set(uid, "gender", gender);
        set(uid, "lasttime", lasttime);
        return uid;
    }

    private static void set(String uid, String field, Object value) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
