/*
 * Tests the hot feed against rooms seeded into the server state, which the tests reach by
 * reflection. setUp starts the servers, signs in, moves the shadow clock past the cache's
 * lifetime, and opens two rooms whose watch counts put them at the head of the feed. The paging
 * test passes each page's offset and shown rooms into the next call, marks the first room not
 * interested, and then expects a fresh first page to lead with the second room. The prefetch test
 * closes a room after prepare() has fetched it, so only the first fetch still lists the room.
 */
package com.bralefen.home.channels.hot;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel;
import com.bralefen.home.notlike.NotLikeParams;
import com.bralefen.home.notlike.PostNotLikeServiceImpl;
import com.bralefen.home.notlike.PostNotLikeUseCase;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.UseCase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import kotlin.Unit;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The square's hot feed: the rooms live on the server, most watched first, a page at a
 * time without repeats, ranked; a room marked "not interested" leaves the list; the feed prefetched
 * at start answers the first fetch once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotFeedTest {
    /**
     * The server's state object, held as Object and used only through getField and getMethod by
     * name.
     */
    private Object state;
    /**
     * Kept in seeding order, so index 0 is the room with the highest watch count.
     */
    private final List<Object> rooms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("viewer14");
        // The cached hot feed lives 5 s of the device clock, which each test starts again: an earlier start's prefetch is older.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        // The object that call("get") returns exposes the server state through its public field
        // "state".
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        // Room i gets top - i watches, so room 0 has exactly one watch more than room 1, and the
        // two keep that order at the top.
        long top = System.currentTimeMillis() * 10; // above every other room
        for (int i = 0; i < 2; i++) {
            // Each room gets its own anchor, created with a null first argument and the nickname
            // "hot0" or "hot1".
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, "hot" + i);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "hot room " + i);
            room.getClass().getField("watches").set(room, top - i);
            rooms.add(room);
        }
    }

    private String field(Object o, String name) throws Exception {
        return (String) o.getClass().getField(name).get(o);
    }

    /**
     * Runs any use case by casting it raw, collects each callback answer into a list, blocks in
     * await until the first one arrives, and returns that first answer.
     */
    private static Either<?, ?> run(UseCase<?, ?> useCase, Object params) {
        List<Either<?, ?>> answers = new ArrayList<>();
        @SuppressWarnings({"unchecked", "rawtypes"})
        UseCase<Object, Object> u = (UseCase) useCase;
        u.execute(params, either -> {
            answers.add(either);
            return Unit.INSTANCE;
        });
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * Keeps the feed's order, so the id list can be compared with an expected sequence.
     */
    private static List<String> ids(List<BaseFeed> feeds) {
        return feeds.stream().map(f -> f.relateid).collect(Collectors.toList());
    }

    @Test
    public void browseThePagesAndDropARoomNotOfInterest() throws Exception {
        HotFeedUseCase hot = new HotFeedUseCase(CachedHotFeedServiceImpl.INSTANCE);
        String first = field(rooms.get(0), "id");
        String second = field(rooms.get(1), "id");

        // The first page passes no offset and an empty list of shown rooms, with true as the last
        // argument.
        HotFeedResult page1 = ((Either.Right<HotFeedResult>) run(hot,
                new HotFeedParams("live", null, 0, Collections.emptyList(), 2, true))).getB();
        assertEquals(List.of(first, second), ids(page1.getData()));
        assertTrue("the seeded rooms follow", page1.getMore());
        // rankNum follows position from 1, so the second entry on the first page is ranked 2.
        assertEquals(2, page1.getData().get(1).rankNum);

        // Passes page1's offset and its rooms as already shown, with false instead of true, so the
        // first room must not come back on page 2.
        HotFeedResult page2 = ((Either.Right<HotFeedResult>) run(hot,
                new HotFeedParams("live", page1.getOffset(), 0, page1.getData(), 2, false))).getB();
        assertFalse(ids(page2.getData()).contains(first));
        assertFalse(page2.getData().isEmpty());

        PostNotLikeUseCase notLike = new PostNotLikeUseCase(PostNotLikeServiceImpl.INSTANCE);
        // The not-interested request carries the room id, the room's author field and a reason,
        // and it must answer Right.
        assertTrue(run(notLike, new NotLikeParams(first, field(rooms.get(0), "author"), "reason")).isRight());

        // These are the same arguments as the first page; with the first room marked not
        // interested, the second room now leads.
        HotFeedResult again = ((Either.Right<HotFeedResult>) run(hot,
                new HotFeedParams("live", null, 0, Collections.emptyList(), 2, true))).getB();
        assertEquals(second, again.getData().get(0).relateid);
    }

    @Test
    public void aTopRoomWithoutAnAuthorIsShownInTheCarousel() {
        // setup() drives the activity to resumed, which gives the carousel a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotFeedTopCarouselView carousel = new HotFeedTopCarouselView(activity);
        LiveFeed room = new LiveFeed();
        room.relateid = "top1";
        // The model's last list holds one room that has no author set, and position 0 must still
        // show it.
        carousel.updateView(0, new TopDispatchChannelModel(5, "", Collections.emptyList(), List.of(room)));
        assertSame(room, carousel.getCurrentFeed());
    }

    @Test
    public void thePrefetchedFeedAnswersOneFetch() throws Exception {
        // prepare() is called before the use case is created, so the prefetch is already running
        // when the first fetch is made.
        CachedHotFeedServiceImpl.INSTANCE.prepare();
        HotFeedUseCase hot = new HotFeedUseCase(CachedHotFeedServiceImpl.INSTANCE);
        for (int i = 0; i < 100; i++) { // the prefetch's answer
            // Each round runs the main looper's pending work and then sleeps 10 ms, about a second
            // in all, so the background answer can post back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The room closes on the server only after the prefetch holds it.
        rooms.get(0).getClass().getField("living").set(rooms.get(0), false);
        String first = field(rooms.get(0), "id");

        HotFeedParams live = new HotFeedParams("live", null, 0, Collections.emptyList(), 40, true);
        // The first fetch is answered from the prefetched feed and still lists the closed room;
        // the second goes to the server, which no longer lists it.
        assertTrue("prefetched before the room closed",
                ids(((Either.Right<HotFeedResult>) run(hot, live)).getB().getData()).contains(first));
        assertFalse("then from the server",
                ids(((Either.Right<HotFeedResult>) run(hot, live)).getB().getData()).contains(first));
    }
}
