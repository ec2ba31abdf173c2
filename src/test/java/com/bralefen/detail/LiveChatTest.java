package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 32, chatting in a live room: another viewer's line comes over the long connection into the
 * room's chat; the viewer writes a comment in the room's input and sends it, and the room shows
 * it; a blank comment is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveChatTest {

    @Test
    public void linesOfOthersAndOwnCommentsShowInTheChat() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 32");
        String talker = StandInServers.createUser("talker 32");
        StandInServers.signIn("viewer 32");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 32"));
        Object link = StandInServers.call("get").getClass().getField("link").get(StandInServers.call("get"));
        String liveId = room.liveFeed.relateid;
        // the viewer's client joined the room's chat: another viewer's line reaches it
        await(() -> tick() && invoke(link, "members", liveId).toString().length() > 2);
        link.getClass().getMethod("sendToRoom", String.class, String.class, String.class).invoke(link, liveId, talker,
                "{\"type\":9,\"text\":\"hello 32\",\"userinfo\":{\"uid\":\"" + talker + "\",\"nickname\":\"talker 32\"}}");
        await(() -> tick() && shown(screen).stream().anyMatch(t -> t.contains("hello 32")));

        room.findViewById(R.id.q8).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText edit = RoomActivityBadgeTest.find(input.getWindow().getDecorView(), EditText.class);
        edit.setText("   ");
        input.findViewById(R.id.t7).performClick();
        assertEquals(room.getString(R.string.b6j), ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(input.getWindow().getDecorView(), "/tmp/live_chat_input.png");
        edit.setText("nice song 32");
        input.findViewById(R.id.t7).performClick();
        await(() -> tick() && shown(screen).stream().anyMatch(t -> t.contains("nice song 32")));
        assertEquals(1, shown(screen).stream().filter(t -> t.contains("nice song 32")).count());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(screen, "/tmp/live_chat.png");
    }

    static Object invoke(Object o, String method, String arg) {
        try {
            return o.getClass().getMethod(method, String.class).invoke(o, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
