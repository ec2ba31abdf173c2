package com.bralefen.staggeredfeed.sub.pk;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.pk.square.PKSquareActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import kotlin.Unit;

/**
 * Job 21, the PK square: from its link, two live rooms in a PK show as one PK (a room alone does not),
 * its button starts a PK live and its head opens the square's web page; the PK tab reads both seats
 * and their scores; the cards put up for the square's position show above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PKSquareTest {
    @Test
    public void theSquareShowsThePksAndStartsOne() throws Exception {
        StandInServers.start();
        Object left = room("left21");
        Object right = room("right21");
        room("alone21");
        Object state = state();
        synchronized (state) {
            left.getClass().getField("pkWith").set(left, id(right));
            left.getClass().getField("pkScore").set(left, 1_000_000L);
            right.getClass().getField("pkWith").set(right, id(left));
            right.getClass().getField("pkScore").set(right, 900_000L);
        }
        StandInServers.signIn("viewer21");
        LiveRun.addAvcEncoder();

        AppStartRun.launch();
        PKSquareActivity square = Robolectric.buildActivity(PKSquareActivity.class,
                DeepLinkDispatchTest.follow("goto/pk_square", PKSquareActivity.class.getName())).setup().visible().get();
        await(() -> Screens.text(square.getWindow().getDecorView(), "left21") != null);
        List<String> shown = Screens.texts(square.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("PK广场") && shown.contains("播放量 1"));
        assertFalse(shown.toString(), shown.contains("alone21"));

        square.findViewById(R.id.cn8).performClick();
        Intent started = shadowOf(square).getNextStartedActivity();
        assertEquals(PrepareLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("JUMP_LIVE_PK", started.getStringExtra("JUMP_TYPE"));

        Screens.tap(square, "更多 ›");
        ActivityH5Inner page = Screens.next(ActivityH5Inner.class);
        assertTrue(page.findViewById(R.id.eot).getHeight() > 0);
    }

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
        List<PKInfo> seats = null;
        for (PKFeedItem pk : ((PKFeedPage) ((Either.Right<?>) result[0]).getB()).getFeeds()) {
            if (pk.getPk_info().get(0).getRelateid().equals(id(left))) {
                seats = pk.getPk_info();
            }
        }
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
