package com.bralefen.guard.dialog;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 71, expeditions from a room: the gift panel's occupy gift (its list sends it with property occupy 1) opens the
 * viewer's expedition dialog with the tabs the server gives; its rooms to invade are the other live rooms, and the
 * followed rooms' filter shows none while the viewer follows no one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpeditionListDialogTest {

    @Test
    public void theOccupyGiftOpensTheExpeditionsWithTheRoomsToInvade() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 71a", "anchor 71b", "anchor 71c");
        StandInServers.signIn("viewer 71");
        Object gifts = StandInServers.call("get").getClass().getField("gifts").get(StandInServers.call("get"));
        for (String[] gift : new String[][] {{"71r", "rose"}, {"71o", "远征令"}}) {
            gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                    .invoke(gifts, 1, "hot", gift[0], gift[1], 10L);
        }
        gifts.getClass().getMethod("setSwitch", int.class, String.class, String.class).invoke(gifts, 1, "71o", "occupy");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 71a"));

        room.findViewById(com.qihoo.qchatkit.R.id.btn_present_gift).performClick();
        await(() -> tick() && shown(screen).contains("远征令\n10"));
        WatchRoomRun.text(screen, "远征令\n10").performClick();
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof ExpeditionListDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        await(() -> tick() && shown(sheet).contains("anchor 71b") && shown(sheet).contains("anchor 71c"));
        assertTrue(dialog.isShowing());
        assertTrue(shown(sheet).toString(), shown(sheet).contains("远征") && shown(sheet).contains("占领"));
        Screens.picture(sheet, "/tmp/expedition71.png");

        sheet.findViewById(R.id.amw).performClick();
        await(() -> tick() && shown(sheet).contains("暂无符合条件的直播间"));
    }
}
