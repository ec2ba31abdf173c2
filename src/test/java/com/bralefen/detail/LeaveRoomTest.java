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
 * Job 36, leaving a room: the viewer declines the room's ask for the app list, opens the gift
 * panel, and back first closes the panel only; the next back leaves the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaveRoomTest {

    @Test
    public void backClosesThePanelThenLeavesTheRoom() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 36");
        StandInServers.signIn("viewer 36");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 36"));
        Dialog ask = ShadowDialog.getLatestDialog();
        WatchRoomRun.text(ask.getWindow().getDecorView(), "取消").performClick();

        room.findViewById(R.id.btn_present_gift).performClick();
        await(() -> tick() && WatchRoomRun.playView(room).giftView.isShown());
        room.onBackPressed();
        tick();
        assertFalse(WatchRoomRun.playView(room).giftView.isShown());
        assertFalse(room.isFinishing());

        room.onBackPressed();
        await(() -> tick() && room.isFinishing());
    }
}
