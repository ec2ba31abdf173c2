/*
 * The test seeds 25 day scores straight into the server's bossClubs data and then pages through
 * ProomRankDayViewModel with refresh and loadMore. Each score is 1000 minus i, so scores fall as i
 * rises, and room i should land at rank i. Each call is awaited on the page list LiveData before
 * its item list is checked.
 */
package com.bralefen.bossclub;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bralefen.StandInServers;
import com.bralefen.bossclub.rank.rankday.ProomRankDayViewModel;
import com.bralefen.bossclub.rank.rankday.SealedProomRankDay;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.rlw.PageList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The boss clubs' day ranking of rooms (the club page's rank tab): the first page opens with the tip row
 * and ranks from 1, the next page goes on from the last rank, and the list ends where the rooms do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomRankPagingTest {
    @Test
    @SuppressWarnings("unchecked")
    public void pagesContinueTheRanks() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("rank77");
        Object standIns = StandInServers.call("get");
        Object bossClubs = standIns.getClass().getField("bossClubs").get(standIns);
        Map<String, Long> scores = (Map<String, Long>) bossClubs.getClass().getField("dayScores").get(bossClubs);
        // The state object is held while clearing and refilling the scores, so the seeding is done
        // as one step under that monitor.
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            scores.clear();
            for (int i = 1; i <= 25; i++) {
                // Room 1 gets 999 and room 25 gets 975, so the highest score goes with the lowest
                // room number.
                scores.put("rank-room-" + i, 1000L - i);
            }
        }

        ProomRankDayViewModel vm = new ProomRankDayViewModel(RuntimeEnvironment.getApplication());
        vm.refresh();
        await(() -> vm.getPageListLiveData().getValue() != null);
        List<SealedProomRankDay> items = vm.getItems();
        // 21 items are the tip row plus 20 ranked rooms, so the first page holds 20 of the 25
        // rooms and more must remain.
        assertEquals(21, items.size());
        assertSame(SealedProomRankDay.ProomRankDayTip.INSTANCE, items.get(0));
        SealedProomRankDay.ProomRankDay first = (SealedProomRankDay.ProomRankDay) items.get(1);
        assertEquals(1, first.getIndex());
        assertEquals("rank-room-1", first.getRoomId());
        assertEquals(999L, first.getScore());
        assertTrue(vm.getPageListLiveData().getValue().getMore());

        // The first page object is kept because loadMore is detected by the LiveData holding a
        // different PageList instance, which is a reference comparison.
        PageList<SealedProomRankDay> firstPage = vm.getPageListLiveData().getValue();
        vm.loadMore();
        await(() -> vm.getPageListLiveData().getValue() != firstPage);
        items = vm.getItems();
        // 26 items are the tip row plus all 25 rooms, so index 25 holds rank 25, and with no rooms
        // left getMore is false.
        assertEquals(26, items.size());
        SealedProomRankDay.ProomRankDay last = (SealedProomRankDay.ProomRankDay) items.get(25);
        assertEquals(25, last.getIndex());
        assertEquals("rank-room-25", last.getRoomId());
        assertFalse(vm.getPageListLiveData().getValue().getMore());
    }
}
