package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.PlayView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 42 in a viewer's live room, where the operator allows clips of 5 seconds: the more menu's 录屏
 * records the room without its overlay, and the clip ends at that length: the room's overlay comes
 * back, the clip is kept with its thumbnail, and the recorder's panel plays it; back closes the panel
 * and the room stays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRecordTest {

    @Test
    public void aRecordingTakesTheRoomForTheOperatorsLength() throws Exception {
        RoomCaptureTest.operatorSets("{\"record_max_time\":5}");
        // Robolectric's media player plays only media it is told of: as a device's, it plays the clip
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 42"));
        PlayView playView = WatchRoomRun.playView(room);
        View more = room.findViewById(R.id.s3);

        WatchRoomRun.moreMenuItem(room, "录屏");
        await(() -> tick() && playView.isRecording() && !more.isShown());
        Screens.picture(room.getWindow().getDecorView(), "target/room42-recording.png");
        await(() -> tick() && !playView.isRecording() && more.isShown());
        RecorderGroup recorder = playView.recorderGroup;
        await(() -> tick() && playView.isRecorderShowing());
        File clip = new File(recorder.getRecordPanel().getClipPath());
        assertTrue(clip.length() > 0);
        assertTrue(new File(clip.getParent(), clip.getName().replace(".mp4", ".jpg")).length() > 0);
        Screens.picture(room.getWindow().getDecorView(), "target/room42-recorded.png");

        room.onBackPressed();
        assertFalse(playView.isRecorderShowing());
        assertFalse(room.isFinishing());
    }
}
