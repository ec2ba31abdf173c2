package com.bralefen.newimchat.main;

import static com.bralefen.StandInServers.await;
import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static com.bralefen.newimchat.main.ImPrivateChatTest.openChat;
import static com.bralefen.newimchat.main.ImPrivateChatTest.openMessages;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The private chat, opened from its row of the message list (Me tab, messages), shows a
 * received text as the peer's row and the text the user sends as the user's own row (the rows of
 * ChatAdapter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImChatRowsTest {

    @Test
    public void receivedAndSentTextsShowAsRows() throws Exception {
        Activity chat = chatAfter("Ann", "are you there");
        ListView list = find(chat.findViewById(android.R.id.content), ListView.class);
        find(chat.findViewById(android.R.id.content), EditText.class).setText("yes, here");
        find(chat.findViewById(android.R.id.content), Button.class).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getAdapter().getCount());
        TextView received = row(list, R.id.zy).findViewById(R.id.zy);
        assertEquals("are you there", received.getText().toString());
        TextView sent = row(list, R.id.a27).findViewById(R.id.a27);
        assertEquals("yes, here", sent.getText().toString());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_rows.png");
    }

    /** A sent text of the last three minutes has recall in its menu; recalled, its row becomes the recall tip. */
    @Test
    public void ownRecentTextIsRecalledFromItsMenu() throws Exception {
        Activity chat = chatAfter("Cy", "hi");
        ListView list = find(chat.findViewById(android.R.id.content), ListView.class);
        find(chat.findViewById(android.R.id.content), EditText.class).setText("oops");
        find(chat.findViewById(android.R.id.content), Button.class).performClick();
        ShadowLooper.idleMainLooper();

        int own = rowOf(list, R.id.a27);
        list.getAdapter().getView(own, null, list).findViewById(R.id.a27).performLongClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        TextView recall = (TextView) items.getChildAt(2);
        assertEquals(chat.getString(R.string.im_msg_recall), recall.getText().toString());
        recall.performClick();
        ShadowLooper.idleMainLooper();

        String peer = chat.getIntent().getStringExtra("receiverUid");
        assertEquals(3, ImApi.getInstance().getMessages(peer, 10).stream().filter(m -> m.isOutgoing()).findFirst().get().getStatus());
        TextView tip = list.getAdapter().getView(own, null, list).findViewById(R.id.e5y);
        assertEquals(chat.getString(R.string.ay9) + ",", tip.getText().toString());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_rows_recalled.png");
    }

    /** The list's row that holds id (the two texts' times are a second apart at most, so their order may go either way). */
    private static View row(ListView list, int id) {
        return list.getAdapter().getView(rowOf(list, id), null, list);
    }

    private static int rowOf(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(id) != null) {
                return i;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    /** The chat with a followed peer, opened from the message list once the peer's text has arrived. */
    private static Activity chatAfter(String name, String text) throws Exception {
        String peer = StandInServers.createUser(name);
        String me = StandInServers.signIn("me");
        StandInServers.follow(me, peer);
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        StandInServers.link("privateMessage", peer, me, "{\"type\":1,\"text\":\"" + text + "\"}", null, null);
        await(() -> ImApi.getInstance().getContact(peer) != null);
        return openChat(openMessages(main), name);
    }
}
