package com.bralefen.staggeredfeed.sub.pk;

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

import java.util.List;

import kotlin.Unit;

/**
 * Job 21, the PK square: two live rooms in a PK show as one PK with both seats and their scores; the
 * cards put up for the square's position show above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PKSquareTest {
    @Test
    public void aPkBetweenTwoRoomsShowsWithItsSeats() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object left = room("left21");
        Object right = room("right21");
        Object state = state();
        synchronized (state) {
            left.getClass().getField("pkWith").set(left, id(right));
            left.getClass().getField("pkScore").set(left, 1_000_000L);
            right.getClass().getField("pkWith").set(right, id(left));
            right.getClass().getField("pkScore").set(right, 900_000L);
        }
        StandInServers.signIn("viewer21");

        Object[] result = new Object[1];
        new PKUseCase().execute(new PKUseCaseParams("pk", ""), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        PKFeedItem first = ((PKFeedPage) ((Either.Right<?>) result[0]).getB()).getFeeds().get(0);
        List<PKInfo> seats = first.getPk_info();
        assertEquals(id(left), seats.get(0).getRelateid());
        assertEquals(1_000_000L, seats.get(0).getScore());
        assertEquals(id(right), seats.get(1).getRelateid());
        assertEquals("right21", seats.get(1).getNickname());
    }

    @Test
    public void theCardsPutUpAtThePositionShow() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object cards = standIns.getClass().getField("cards").get(standIns);
        cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                .invoke(cards, "pk21", "PK week", "/img/pk21.png", "https://example.org/pk21");

        Object[] result = new Object[1];
        new PKCardUseCase().execute(new PKCardUseCaseParams("pk21"), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        com.bralefen.bean.feed.CardBean bean = (com.bralefen.bean.feed.CardBean) ((Either.Right<?>) result[0]).getB();
        assertEquals(1, bean.cards.size());
        assertEquals("PK week", bean.cards.get(0).title);
        assertTrue(bean.cards.get(0).image.endsWith("/img/pk21.png"));
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    private static String id(Object room) throws Exception {
        return (String) room.getClass().getField("id").get(room);
    }

    /** A room live now of a new anchor (the test's input). */
    private static Object room(String name) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, StandInServers.createUser(name));
        return state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, name);
    }
}
