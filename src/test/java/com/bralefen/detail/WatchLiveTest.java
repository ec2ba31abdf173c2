package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.BossClubPageTest;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.dispatch.FinishActivityEvent;
import com.bralefen.manager.EventBusManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Watching a live: a tap on the home screen's first hot cell opens its room, whose stream
 * plays; the room holds the hot list it was opened from, the next room after it (what a swipe up
 * goes to). Party rooms opened from their directory: a swipe up beside the chat lines shows the
 * next room, its host, the guest on its mic and its title (a swipe over the chat lines is theirs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLiveTest {

    @Test
    public void theFirstCellsRoomPlaysWithTheListBehindIt() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("first 31", "second 31");
        StandInServers.signIn("viewer 31");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("first 31"));

        assertEquals("first 31", WatchesFeedsModel.INSTANCE.getFeed(0, 0).author.nickname);
        assertEquals("second 31", WatchesFeedsModel.INSTANCE.getFeed(0, 1).author.nickname);
    }

    @Test
    public void aFinishEventFromAnotherScreenClosesTheRoom() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("finished 31");
        StandInServers.signIn("viewer 31b");
        Activity home = AppStartRun.launch();
        WatchesListActivity room = WatchRoomRun.openFirstRoom(home);
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("finished 31"));
        EventBusManager.getInstance().getEventBus().post(new FinishActivityEvent(home));
        boolean finishing = room.isFinishing();
        // Android destroys the finished room; the other tests here open rooms of their own
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room));
        assertTrue(finishing);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSwipeInAPartyRoomShowsTheNextRoom() throws Exception {
        AppStartRun.launch();
        Object prooms = StandInServers.call("get").getClass().getField("prooms").get(StandInServers.call("get"));
        String next = party(prooms, "tea host 31", "Tea talk 31");
        party(prooms, "night host 31", "Night chat 31"); // the newest: first in the directory
        Object stored = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(next);
        ((Map<String, String>) stored.getClass().getField("onMic").get(stored)).put(StandInServers.createUser("guest 31"), "sn31");
        StandInServers.signIn("swiper 31");

        WatchesListActivity room = BossClubPageTest.openFriendsRoom("night host 31");
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("night host 31") && shown(screen).contains("Night chat 31"));
        // over the chat lines the swipe is theirs: the room stays
        WatchRoomRun.swipeUp(screen, 0.5f);
        for (int i = 0; i < 20; i++) {
            tick();
        }
        assertTrue(shown(screen).contains("night host 31"));

        WatchRoomRun.swipeUp(screen);
        await(() -> tick() && shown(screen).contains("tea host 31") && shown(screen).contains("guest 31") && shown(screen).contains("Tea talk 31"));
        assertFalse(shown(screen).contains("night host 31"));
        assertFalse(shown(screen).contains("Night chat 31"));
        // the room's gift panel (platform 1) has its list
        assertNotNull(GiftManagerCache.getInstance().getCachedGiftList(1));
        Screens.picture(screen, "target/party-next.png");
    }

    @Test
    public void spliceInsertsRightAfterTheReferenceRoom() {
        WatchesFeedsModel model = WatchesFeedsModel.INSTANCE;
        model.setUnavailable(false);
        model.clearFeeds(7);
        model.addFeeds(7, List.of(feed("f")), true);
        model.spliceFeeds(7, 0, 1, List.of(feed("a"), feed("b"), feed("c")));
        // the viewer is on b (index 2); a comes again with x: both go right after b
        model.spliceFeeds(7, 2, 1, List.of(feed("a"), feed("x")));
        StringBuilder order = new StringBuilder();
        for (LiveFeed f : model.getFeeds(7)) {
            order.append(f.relateid);
        }
        model.clearFeeds(7);
        assertEquals("fbaxc", order.toString());
    }

    private static LiveFeed feed(String relateId) {
        LiveFeed feed = new LiveFeed();
        feed.relateid = relateId;
        return feed;
    }

    private static String party(Object prooms, String host, String name) throws Exception {
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, StandInServers.createUser(host), name);
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, prid, "tag_pr_social");
        return prid;
    }
}
