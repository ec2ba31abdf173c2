package com.bralefen.imchat.audio;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.audio.view.ImRecordView;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.bralefen.utils.FileUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * In a private chat opened from the message list, the voice switch shows "hold to talk"; a
 * take too short is refused, a longer one goes into the conversation as a voice message on the
 * server's copy of the take, with its seconds; played and the chat left, its player is freed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImVoiceSendTest {

    @Test
    public void finishedTakeIsSentAsVoiceMessage() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("talker");
        StandInServers.follow(me, ann);
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"say it\"}", null, null);
        ImApi api = ImApi.getInstance();
        await(() -> api.getContact(ann) != null);
        Activity chat = ImPrivateChatTest.openChat(ImPrivateChatTest.openMessages(main), "Ann");
        View content = chat.findViewById(android.R.id.content);
        Screens.tap(chat, "语音");
        ImRecordView hold = RoomActivityBadgeTest.find(content, ImRecordView.class);

        take(hold, 400);
        await(() -> "录音时间太短".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api.getMessages(ann, 10).size());
        take(hold, 3200);
        await(() -> api.getMessages(ann, 10).size() == 2);
        await(() -> api.getMessages(ann, 10).get(0).getUrl1().startsWith("http"));
        MessageBean voice = api.getMessages(ann, 10).get(0);
        assertEquals(2, voice.getType());
        assertEquals("3", voice.getUrl2());
        await(() -> voice.getStatus() == 1 || api.getMessages(ann, 10).get(0).getStatus() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_voice.png");

        // The voice played, then the chat left: its player goes with the screen.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        content.findViewById(R.id.a1e).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        chat.onBackPressed();
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(chat);
        phone.callActivityOnStop(chat);
        phone.callActivityOnDestroy(chat);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** Holds the button for ms once recording has started, the microphone filling the take. */
    private static void take(View hold, long ms) throws Exception {
        File dir = new File(FileUtilsLite.getTempDirPath());
        List<String> before = takes(dir);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        File[] take = new File[1];
        await(() -> takes(dir).stream().filter(n -> !before.contains(n)).peek(n -> take[0] = new File(dir, n)).count() > 0);
        // The recorder has started once the button counts the seconds taken.
        await(() -> ((TextView) hold).getText().toString().endsWith("\""));
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The microphone: Robolectric's recorder writes no sound into the take, a phone's does.
        Files.write(take[0].toPath(), new byte[]{1, 2, 3, 4});
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static List<String> takes(File dir) {
        String[] names = dir.list((d, name) -> name.startsWith("tempim_"));
        return names == null ? Arrays.asList() : Arrays.asList(names);
    }
}
