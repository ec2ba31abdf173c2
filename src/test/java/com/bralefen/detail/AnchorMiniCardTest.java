/*
 * Sets up two live rooms, gives the first room's anchor a gift of 520 and two medals through the
 * server objects, then signs a viewer in and opens the first room from the launched app. It then
 * clicks a view in the room and waits for a new dialog that names this anchor and not the other
 * room's, and that shows both figures. Each await round calls tick, so the room run keeps moving
 * while the conditions are polled.
 */
package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In a plain live the anchor's name at the top opens the anchor's mini
 * card, which names that anchor and not the next room's; it shows his top giver (the gift rank) and
 * the count of his medals (the achievement wall) and the coins he got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AnchorMiniCardTest {

    @Test
    public void theAnchorsNameOpensHisCard() throws Exception {
        StandInServers.start();
        // The anchor of the first room returned is the one whose card is checked.
        Object live = WatchRoomRun.liveRooms("anchor 34", "other 34")[0];
        String anchor = (String) live.getClass().getField("author").get(live);
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        Object roomUsers = standIns.getClass().getField("roomUsers").get(standIns);
        // A separate fan user gives 520 to the anchor; 520 is one of the texts the card must show
        // later.
        gifts.getClass().getMethod("give", String.class, String.class, long.class).invoke(gifts, StandInServers.createUser("fan 34"), anchor, 520L);
        // Two medals are awarded, so the card is expected to show the count 2.
        for (String medal : new String[] {"新星主播", "人气王"}) {
            roomUsers.getClass().getMethod("award", String.class, String.class).invoke(roomUsers, anchor, medal);
        }
        StandInServers.signIn("viewer 34");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 34"));
        // The latest dialog before the click is remembered, so the wait below only accepts a
        // dialog the click opened.
        Dialog before = ShadowDialog.getLatestDialog();

        room.findViewById(R.id.duo).performClick();
        Dialog[] card = new Dialog[1];
        // The dialog goes into a one-element array because a lambda cannot assign a local
        // variable.
        await(() -> tick() && (card[0] = ShadowDialog.getLatestDialog()) != before && card[0].isShowing()
                && shown(card[0].getWindow().getDecorView()).contains("anchor 34"));
        assertFalse(shown(card[0].getWindow().getDecorView()).contains("other 34"));
        // A second wait checks that a particular view on the card is shown and that both 2 and 520
        // appear, as these figures may come after the name.
        await(() -> tick() && card[0].findViewById(R.id.brh).isShown()
                && shown(card[0].getWindow().getDecorView()).containsAll(java.util.List.of("2", "520")));
        com.bralefen.Screens.picture(card[0].getWindow().getDecorView(), "/tmp/minicard.png");
    }
}
