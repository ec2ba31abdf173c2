package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.data.WatchesFeedsModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 31, watching a live: a tap on the home screen's first hot cell opens its room, whose stream
 * plays; the room holds the hot list it was opened from, the next room after it (what a swipe up
 * goes to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
}
