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
 * Job 34 (issue 43 item 1): in a plain live the anchor's name at the top opens the anchor's mini
 * card, which names that anchor and not the next room's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnchorMiniCardTest {

    @Test
    public void theAnchorsNameOpensHisCard() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 34", "other 34");
        StandInServers.signIn("viewer 34");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 34"));
        Dialog before = ShadowDialog.getLatestDialog();

        room.findViewById(R.id.duo).performClick();
        Dialog[] card = new Dialog[1];
        await(() -> tick() && (card[0] = ShadowDialog.getLatestDialog()) != before && card[0].isShowing()
                && shown(card[0].getWindow().getDecorView()).contains("anchor 34"));
        assertFalse(shown(card[0].getWindow().getDecorView()).contains("other 34"));
    }
}
