package com.bralefen.fansgroup.vips.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.vips.search.service.SetVipMemberServiceImpl;
import com.bralefen.fansgroup.vips.search.service.UnsetVipServiceImpl;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 74, the VIP seats of a fans group: the anchor seats a member (not someone outside the
 * group), and can empty the seat again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipSeatTest {

    private static Either<?, ?> seat(String anchor, String uid, int position) {
        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        SetVipMemberServiceImpl.INSTANCE.<Object>run(new SetVipMemberServiceParams(position, uid, anchor), r -> {
            result.set(r);
            return Unit.INSTANCE;
        }, x -> x);
        StandInServers.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorSeatsAMember() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.signIn("anchor74v");
        String fan = StandInServers.createUser("fan74v");
        String stranger = StandInServers.createUser("stranger74v");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group74v");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fan);
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }
        Object fans = standIns.getClass().getField("fansGroups").get(standIns);
        Map<String, String[]> seats = (Map<String, String[]>) fans.getClass().getField("vipSeats").get(fans);

        assertTrue(!seat(anchor, stranger, 0).isRight());
        assertTrue(seat(anchor, fan, 2).isRight());
        assertEquals(fan, seats.get(anchor)[2]);

        AtomicReference<Either<?, ?>> removed = new AtomicReference<>();
        UnsetVipServiceImpl.INSTANCE.<Object>run(new UnsetVipParams(anchor, 2), r -> {
            removed.set(r);
            return Unit.INSTANCE;
        }, x -> x);
        StandInServers.await(() -> removed.get() != null);
        assertTrue(removed.get().isRight());
        assertNull(seats.get(anchor)[2]);
    }
}
