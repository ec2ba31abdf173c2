package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 36, leaving a room: back leaves the room the viewer watches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaveRoomTest {

    @Test
    public void backLeavesTheRoom() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 36");
        StandInServers.signIn("viewer 36");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 36"));

        room.onBackPressed();
        for (int i = 0; i < 30; i++) {
            tick();
        }
        System.out.println("LEAVE finishing=" + room.isFinishing());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("LEAVE started " + i + " " + i.getExtras());
        }
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            System.out.println("LEAVE fragment " + f);
        }
        System.out.println("LEAVE dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        await(() -> tick() && room.isFinishing());
    }
}
