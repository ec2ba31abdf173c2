package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.PlayView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 42 in a viewer's live room, where the operator allows clips of 5 seconds: the more menu's 录屏
 * records the room without its overlay, and the clip ends at that length; this host's video encoder
 * makes no stream, so the recorder says it failed, and the room's overlay comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRecordTest {

    @Test
    public void aRecordingTakesTheRoomForTheOperatorsLength() throws Exception {
        RoomCaptureTest.operatorSets("{\"record_max_time\":5}");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 42"));
        PlayView playView = WatchRoomRun.playView(room);
        View more = room.findViewById(R.id.s3);

        WatchRoomRun.moreMenuItem(room, "录屏");
        await(() -> tick() && playView.isRecording() && !more.isShown());
        Screens.picture(room.getWindow().getDecorView(), "target/room42-recording.png");
        await(() -> tick() && !playView.isRecording() && more.isShown());
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        Screens.picture(room.getWindow().getDecorView(), "target/room42-recorded.png");
    }
}
