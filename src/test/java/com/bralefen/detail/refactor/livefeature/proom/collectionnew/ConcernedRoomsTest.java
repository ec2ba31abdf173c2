package com.bralefen.detail.refactor.livefeature.proom.collectionnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.detail.FocusRoomLoadMore;
import com.bralefen.detail.FocusRoomParams;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The rooms one follows: the live rooms of the followed hosts are listed, not others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConcernedRoomsTest {

    private static String open(Object state, String nickname) throws Exception {
        Object user = state.getClass().getMethod("user", String.class).invoke(state, StandInServers.createUser(nickname));
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname);
        return (String) room.getClass().getField("id").get(room);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFollowedRoomsAreListed() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String followed = open(state, "party65");
        String other = open(state, "other65");
        String me = StandInServers.signIn("guest65");
        // The room's author, not its id, goes into the guest's following set, so the listing is
        // tested on followed hosts.
        Object room = ((Map<String, Object>) state.getClass().getField("rooms").get(state)).get(followed);
        ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me))
                .add((String) room.getClass().getField("author").get(room));

        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        // The callback stores whatever arrives and returns Unit.INSTANCE, as a Kotlin function
        // type needs; the await below polls that reference until it is set.
        FocusRoomService.INSTANCE.request(new FocusRoomService.Param("", 20, "0"), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        Set<String> listed = new HashSet<>();
        // A result that is not an Either.Right makes this cast throw, which fails the test. Ids go
        // into a set, so their order and any duplicates don't matter.
        for (BaseFeed feed : ((FocusData) ((Either.Right<?>) result.get()).getB()).feeds) {
            listed.add(feed.relateid);
        }
        assertTrue(listed.contains(followed));
        assertFalse(listed.contains(other));
    }

    @Test
    public void theRoomsLoadMoreTakesItsParams() {
        FocusRoomParams params = new FocusRoomParams(new FocusRoomUseCase.Param("3", java.util.List.of(), "9"), true);
        assertTrue(new FocusRoomLoadMore(params).hasMore());
        assertEquals(params, new FocusRoomParams(new FocusRoomUseCase.Param("3", java.util.List.of(), "9"), true));
    }
}
