package com.bralefen.fansgroup.privilege;

import static org.junit.Assert.assertEquals;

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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 74, a fans group's privileges: all of them are listed; a member holds those of the group's
 * level, someone outside the group none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivilegesTest {

    private static List<Integer> held(String anchor) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        PrivilegesServiceImpl.INSTANCE.request(new PrivilegesService.Param(anchor), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        List<Integer> held = new ArrayList<>();
        for (Object p : (List<?>) ((Either.Right<?>) result.get()).getB()) {
            PrivilegesService.PrivilegeEntity e = (PrivilegesService.PrivilegeEntity) p;
            if (e.getStatus() == 1) {
                held.add(e.getId());
            }
        }
        return held;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberHoldsTheGroupLevelsPrivileges() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("anchor74p");
        String fan = StandInServers.signIn("fan74p");
        assertEquals(List.of(), held(anchor));

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group74p");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fan);
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }
        assertEquals(List.of(1, 2), held(anchor));
    }
}
