/*
 * Seeds two live rooms with very high watch counts, plus two banner cards and a setting for tag
 * weekend17 through the server objects. After launch it opens goto/hotfeeds for that tag and waits
 * for the first room, the setting title and the button. It checks that the banner shows a laid-out
 * card and scrolls the list to reach the second room. It then follows the card to ActivityH5Inner
 * and the button to ActivityH5Dispatch. A second page for quiet17 must still list the rooms but
 * hide the banner and the setting.
 */
package com.bralefen.main.hotfeedslist;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hot-feeds link (goto/hotfeeds) opens the page of its tag with the rooms live now as rows, the most
 * watched first on its "hot" page, under the banner cards and the setting put up for the tag: a card and the
 * setting's button open their links. A tag with nothing put up shows neither.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotFeedsPageTest {

    @Test
    public void theHotFeedsLinkListsTheLiveRooms() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // top - i gives room 0 the higher count, so it leads the hot list and room 1 appears only
        // after a scroll.
        long top = System.currentTimeMillis() * 10; // above every other room
        for (int i = 0; i < 2; i++) {
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, "hot anchor 17-" + i);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "hot room 17-" + i);
            room.getClass().getField("watches").set(room, top - i);
        }
        Object cards = standIns.getClass().getField("cards").get(standIns);
        for (String n : new String[] {"a", "b"}) {
            cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                    .invoke(cards, "weekend17", "card 17" + n, "/img/card17" + n + ".png", StandInServers.start() + "/act/17" + n);
        }
        // The four strings after the tag are all checked later: three as screen texts and the last
        // as the link the button opens.
        cards.getClass().getMethod("setting", String.class, String.class, String.class, String.class, String.class)
                .invoke(cards, "weekend17", "Weekend picks", "The lives of the weekend", "Join 17", "bralefen://bralefen.com/goto/hotfeeds?tag=more17");

        StandInServers.signIn("viewer17");
        AppStartRun.launch();
        HotFeedsActivity page = Screens.open(HotFeedsActivity.class,
                DeepLinkDispatchTest.follow("goto/hotfeeds?tag=weekend17", HotFeedsActivity.class.getName()));
        View screen = page.getWindow().getDecorView();
        await(() -> Screens.texts(screen).containsAll(List.of("hot anchor 17-0", "Weekend picks", "Join 17")));
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(List.of("weekend17", "The lives of the weekend")));
        ActivityView banner = RoomActivityBadgeTest.find(screen, ActivityView.class);
        // The page currently shown inside the banner's view j; a height above zero shows it was
        // laid out.
        View card = Screens.currentPage(banner.findViewById(com.kailintv.xiaotuailiao.R.id.j));
        assertTrue(banner.isShown() && card.getHeight() > 0);
        Screens.picture(screen, "/tmp/home-page.png");
        // the hot page lists the most watched first: the next room follows on a scroll
        RecyclerView list = RoomActivityBadgeTest.find(screen, RecyclerView.class);
        // Scrolling by one list height brings the row after the first screen into view.
        list.scrollBy(0, list.getHeight());
        await(() -> Screens.texts(screen).contains("hot anchor 17-1"));

        card.performClick();
        String link = Screens.next(ActivityH5Inner.class).getIntent().getStringExtra("URL");
        // Which card is current is not fixed, so the expected link uses the card's title from
        // index 7: "card 17a" gives "a", hence /act/17a.
        assertEquals(StandInServers.start() + "/act/17" + banner.getCurrentCard().title.substring(7), link);
        Screens.tap(page, "Join 17");
        assertEquals("bralefen://bralefen.com/goto/hotfeeds?tag=more17",
                Screens.next(ActivityH5Dispatch.class).getIntent().getDataString());

        HotFeedsActivity quiet = Screens.open(HotFeedsActivity.class,
                DeepLinkDispatchTest.follow("goto/hotfeeds?tag=quiet17", HotFeedsActivity.class.getName()));
        // The rooms carry no tag, yet the quiet17 page lists them too; only the banner and setting
        // depend on what was put up for the tag.
        await(() -> Screens.texts(quiet.getWindow().getDecorView()).contains("hot anchor 17-1"));
        assertFalse(RoomActivityBadgeTest.find(quiet.getWindow().getDecorView(), ActivityView.class).isShown());
        assertFalse(Screens.texts(quiet.getWindow().getDecorView()).contains("Weekend picks"));
    }
}
