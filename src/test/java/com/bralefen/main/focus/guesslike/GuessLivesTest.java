package com.bralefen.main.focus.guesslike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * Job 16, "guess you like" on the follow tab: it offers lives of anchors the viewer doesn't follow
 * yet, not those of the followed ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuessLivesTest {

    private static String open(Object state, String nickname) throws Exception {
        String uid = StandInServers.createUser(nickname);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname);
        // the most watched, so that it comes on the first page whatever else is live
        room.getClass().getField("watches").setLong(room, 1_000_000_000L);
        return (String) room.getClass().getField("id").get(room);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theUnfollowedLivesAreOffered() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String followedRoom = open(state, "known16");
        String newRoom = open(state, "stranger16");
        String me = StandInServers.signIn("viewer16");
        Object rooms = state.getClass().getField("rooms").get(state);
        Object known = ((java.util.Map<String, Object>) rooms).get(followedRoom);
        ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me))
                .add((String) known.getClass().getField("author").get(known));

        AtomicReference<Either<?, ?>> result = new AtomicReference<>();
        GuessLikeService.INSTANCE.request(new GuessLikeParams("0"), r -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        StandInServers.await(() -> result.get() != null);
        Set<String> offered = new HashSet<>();
        for (BaseFeed feed : ((FocusData) ((Either.Right<?>) result.get()).getB()).feeds) {
            offered.add(feed.relateid);
        }
        assertTrue(offered.contains(newRoom));
        assertFalse(offered.contains(followedRoom));
    }
}
