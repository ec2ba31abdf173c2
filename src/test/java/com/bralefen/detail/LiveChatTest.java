package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.push.chat.ChatCollapsibleView;
import com.bralefen.push.chat.spannablehelper.ChatSpannableHelper;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chatting in a live room: a line said before the viewer came in shows from the room's
 * history; another viewer's line comes over the long connection into the room's chat; the viewer
 * writes a comment in the room's input and sends it, and the room shows it; a blank comment is not
 * sent. 15 s in, the lines said most show as the room's hot words, with the riddle on offer, which
 * the viewer puts to the room: its answer shows under it to him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveChatTest {

    @Test
    public void linesOfOthersAndOwnCommentsShowInTheChat() throws Exception {
        StandInServers.start();
        Object live = WatchRoomRun.liveRooms("anchor 32")[0];
        String liveId = (String) live.getClass().getField("id").get(live);
        String talker = StandInServers.createUser("talker 32");
        Object link = StandInServers.call("get").getClass().getField("link").get(StandInServers.call("get"));
        Object chat = StandInServers.call("get").getClass().getField("roomChat").get(StandInServers.call("get"));
        chat.getClass().getMethod("addRiddle", String.class, String.class).invoke(chat, "小时四条腿，长大两条腿 32", "青蛙");
        say(link, liveId, talker, "早上好 32");
        StandInServers.signIn("viewer 32");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        await(() -> tick() && shown(screen).contains("anchor 32"));
        await(() -> tick() && shown(screen).stream().anyMatch(t -> t.contains("早上好 32")));
        // the viewer's client joined the room's chat: another viewer's line reaches it
        await(() -> tick() && invoke(link, "members", liveId).toString().length() > 2);
        for (String line : new String[] {"hello 32", "666", "666"}) {
            say(link, liveId, talker, line);
        }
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

        View hotWords = room.findViewById(R.id.cmn);
        await(() -> tick() && hotWords.isShown() && shown(hotWords).containsAll(java.util.List.of("666", "早上好 32", "hello 32", "nice song 32")));
        com.bralefen.Screens.picture(screen, "/tmp/live_chat_hotwords.png");
        hotWords.findViewById(R.id.bba).performClick();
        await(() -> tick() && shown(screen).contains("谜底：青蛙"));
        com.bralefen.Screens.picture(screen, "/tmp/live_chat_riddle.png");
    }

    /** A chat line that takes four rows folds to them instead of failing to show. */
    @Test
    public void aLineOfFourRowsFolds() {
        ChatCollapsibleView line = new ChatCollapsibleView(RuntimeEnvironment.getApplication(), null);
        TextView text = line.findViewById(R.id.a86);
        String said = "早上好 32 ".repeat(12);
        line.setLineWidth((int) (text.getPaint().measureText(said) / 3.5f));
        line.setText(said);
        line.updateText();
        assertEquals(said, text.getText().toString());
    }

    /** A line with no name in front: each of its pieces keeps the colour given for its place. */
    @Test
    public void eachPieceOfALineKeepsItsColour() {
        SpannableStringBuilder line = ChatSpannableHelper.buildPlainSpannable(new int[] {Color.RED, Color.GREEN, Color.BLUE}, "", "hi ", "you");
        assertEquals(Color.GREEN, line.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.BLUE, line.getSpans(4, 5, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    /** A line of another viewer's in the room, over the long connection. */
    static void say(Object link, String liveId, String uid, String text) throws Exception {
        link.getClass().getMethod("sendToRoom", String.class, String.class, String.class).invoke(link, liveId, uid,
                "{\"type\":9,\"text\":\"" + text + "\",\"userinfo\":{\"uid\":\"" + uid + "\",\"nickname\":\"talker 32\"}}");
    }

    static Object invoke(Object o, String method, String arg) {
        try {
            return o.getClass().getMethod(method, String.class).invoke(o, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
