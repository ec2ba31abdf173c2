/*
 * Checks that the joined-groups service lists only the fan's memberships that are still running,
 * and flags that an ended one exists. The test writes two clubs straight into the shared state of
 * StandInServers through member, one expiring a day ahead and one a minute ago. It then calls
 * GetFansJoinedGroupImpl and waits for its callback. Finally it reads the Right result as a
 * MyJoinedClubListData page.
 */
package com.bralefen.fansgroup.joined;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData;
import com.bralefen.fansgroup.joined.service.GetFansJoinedGroupImpl;
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupParams;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The fans groups one is in: the groups whose membership runs are listed, and an ended
 * membership is told of but not listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinedGroupsTest {

    @SuppressWarnings("unchecked")
    private static void member(Object state, Object fans, String anchor, String uid, long end) throws Exception {
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group of " + anchor);
        ((Set<String>) club.getClass().getField("members").get(club)).add(uid);
        // Both maps are written while holding state's monitor, so other code that locks state sees
        // the club and its expiry together. A second call for the same anchor replaces the club
        // but only adds to its expiries map.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
            ((Map<String, Map<String, Long>>) fans.getClass().getField("expiries").get(fans))
                    .computeIfAbsent(anchor, k -> new HashMap<>()).put(uid, end);
        }
    }

    @Test
    public void theRunningMembershipsAreListed() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String fan = StandInServers.signIn("fan74j");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object fans = standIns.getClass().getField("fansGroups").get(standIns);
        // Expiries are in seconds: now + 86400 is one day ahead (running) and now - 60 is a minute
        // past (ended).
        long now = System.currentTimeMillis() / 1000;
        String running = StandInServers.createUser("running74");
        member(state, fans, running, fan, now + 86400);
        member(state, fans, StandInServers.createUser("ended74"), fan, now - 60);

        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        // Asks for start 0 with a count of 20, the first page. The callback only stores the
        // Either, so the await below can poll the AtomicReference until it is set.
        GetFansJoinedGroupImpl.INSTANCE.request(new GetJoinedFansGroupParams(0, 20), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        // A Left result fails here with a ClassCastException rather than an assertion message.
        MyJoinedClubListData page = (MyJoinedClubListData) ((Either.Right<?>) result.get()).getB();
        assertEquals(1, page.list.size());
        assertEquals(running, page.list.get(0).anchor_uid);
        // The ended membership is left out of list, yet it still sets is_have_expired.
        assertTrue(page.is_have_expired);
    }
}
