package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.play.BralefenPlayView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.PlayView;
import com.rallavel.lib.asocial.share.ShareManager;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * In a viewer's live room, where the operator allows clips of 5 seconds: the more menu's 录屏
 * records the room without its overlay, and the clip ends at that length: the room's overlay comes
 * back, the clip is kept with its thumbnail, and the recorder's panel shows it with its shares; back
 * closes the panel and the room stays. A second clip goes to other apps, and to the room: uploaded,
 * it flies across the room as the viewer's, and its fly opens the clip's preview, which plays it and
 * shares it to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRecordTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aRecordingTakesTheRoomForTheOperatorsLength() throws Exception {
        RoomCaptureTest.operatorSets("{\"record_max_time\":5}");
        // Robolectric's media player plays only media it is told of: as a device's, it plays the clip
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && WatchRoomRun.playing(room) && shown(screen).contains("anchor 42"));
        PlayView playView = WatchRoomRun.playView(room);
        View more = room.findViewById(R.id.s3);

        WatchRoomRun.moreMenuItem(room, "录屏");
        await(() -> tick() && playView.isRecording() && !more.isShown());
        Screens.picture(screen, "target/room-recording.png");
        await(() -> tick() && !playView.isRecording() && more.isShown());
        RecorderGroup recorder = playView.recorderGroup;
        await(() -> tick() && playView.isRecorderShowing() && shown(screen).contains("分享到直播间"));
        File clip = new File(recorder.getRecordPanel().getClipPath());
        assertTrue(clip.length() > 0);
        assertTrue(new File(clip.getParent(), clip.getName().replace(".mp4", ".jpg")).length() > 0);

        room.onBackPressed();
        assertFalse(playView.isRecorderShowing());
        assertFalse(shown(screen).contains("分享到直播间"));
        assertFalse(room.isFinishing());

        WatchRoomRun.moreMenuItem(room, "录屏");
        await(() -> tick() && playView.isRecording());
        await(() -> tick() && playView.isRecorderShowing() && shown(screen).contains("分享到直播间"));
        File second = new File(recorder.getRecordPanel().getClipPath());
        assertNotEquals(clip, second);
        Screens.picture(screen, "target/room-recorded.png");
        Screens.text(screen, "分享到其他应用").performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the screen's frames come with the clock, as a device's (the host would run the fly's 9 s across at once)
        ShadowChoreographer.setPaused(true);
        Screens.text(screen, "分享到直播间").performClick();
        FlyItemView[] fly = new FlyItemView[1];
        // the fly on its way across the room
        await(() -> tick() && (fly[0] = RoomActivityBadgeTest.find(screen, FlyItemView.class)) != null && fly[0].isShown()
                && fly[0].getX() > 0 && fly[0].getX() < screen.getWidth() / 2f);
        assertFalse(playView.isRecorderShowing());
        assertTrue(shown(fly[0]).toString(), shown(fly[0]).containsAll(List.of("viewer 42", "送给主播一段精彩视频")));
        Screens.picture(screen, "target/room-fly.png");
        // the clip and its picture were stored by the app's upload, as the viewer's
        Object uploads = StandInServers.call("get").getClass().getField("uploads").get(StandInServers.call("get"));
        List<Object> stored = (List<Object>) uploads.getClass().getField("files").get(uploads);
        Object video = stored.get(stored.size() - 2);
        assertEquals("video", video.getClass().getField("type").get(video));
        assertArrayEquals(Files.readAllBytes(second.toPath()), (byte[]) video.getClass().getField("bytes").get(video));

        fly[0].performClick();
        ShadowChoreographer.setPaused(false);
        VideoPreviewActivity preview = Screens.next(VideoPreviewActivity.class);
        BralefenPlayView player = preview.findViewById(R.id.cua);
        await(() -> tick() && player.isPlaying());
        Screens.picture(preview.getWindow().getDecorView(), "target/room-clip-preview.png");
        GridView targets = preview.findViewById(R.id.dk1);
        View weixin = Screens.text(targets, "微信");
        while (!weixin.hasOnClickListeners()) {
            weixin = (View) weixin.getParent();
        }
        weixin.performClick();
        ShareInfo info = Screens.next(ShareFunctionActivity.class).getIntent().getParcelableExtra("share_info_extra");
        assertEquals(ShareManager.ShareChannel.WEIXIN, info.channel);
        assertTrue(info.url, info.url.contains("videoid=" + second.getName().replace(".mp4", "")));
    }
}
