package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The one-tap (fast) gift: a viewer's room shows the fast gift button for the cheapest gift
 * of the room's panel, and its tap opens that gift's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FastGiftTest {

    @Test
    public void theFastGiftButtonOpensTheCheapestGiftsPage() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        java.lang.reflect.Method add = gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class);
        // Both gifts sit in the same "hot" group, one at 500 and one at 10. Gift 502, at 10, is
        // the cheaper, and its id is the one expected in the page's address.
        add.invoke(gifts, 1, "hot", "501", "rocket", 500L);
        add.invoke(gifts, 1, "hot", "502", "rose", 10L);
        WatchRoomRun.liveRooms("anchor 46");
        StandInServers.signIn("viewer 46");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 46"));
        View button = room.findViewById(R.id.r2);
        // The button is clicked only once it is shown in the loaded room.
        await(() -> tick() && button.isShown());
        // Drains the intents started earlier, such as during launch, so only the tap's intent is
        // left to read.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        button.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("PAGE " + page + " " + (page == null ? null : page.getExtras()));
        // The extras' string form must carry the fast-gift path with giftid=502, the cheaper gift.
        assertTrue(String.valueOf(page.getExtras()).contains("/web/fastgift.html?giftid=502"));
    }
}
