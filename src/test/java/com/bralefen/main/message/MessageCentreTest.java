/*
 * Two tests drive the whole app against StandInServers. They create users, sign in, wait until the
 * long connection reports the user connected, and feed that link private messages or pushes. They
 * then open the message list through ImPrivateChatTest and find rows with
 * ChatSessionListTest.rowOf. Every wait polls through StandInServers.await, and the main looper is
 * idled before each row tap. titles and texts rebuild each adapter row to read its text views, and
 * shown waits for a page's list before saving a PNG of the page. push blocks until
 * PushDataManager's unread total reaches the count it is given.
 */
package com.bralefen.main.message;

import static com.bralefen.main.message.chatlist.ChatSessionListTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.kailintv.xiaotuailiao.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The message list folds the conversations of people the user doesn't follow into one row,
 * showing the latest; its tap opens their page, which lists them. A tap on a conversation with unread
 * messages, there or in the list, reports them read. The long connection's new fans,
 * notifications and official messages make the secretary's, the interactions' and the official
 * rows, each with the latest and a dot while unread; a tap opens the page listing them, read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCentreTest {

    @Test
    public void unfollowedSendersShareOneRowThatListsThem() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String cai = StandInServers.createUser("Cai");
        String dee = StandInServers.createUser("Dee");
        String me = StandInServers.signIn("viewer93");
        // Only Dee is followed, so Ann's and Cai's conversations are the ones expected in the
        // folded row while Dee keeps a row of her own.
        StandInServers.follow(me, dee);
        Activity main = AppStartRun.launch();
        StandInServers.await(() -> (Boolean) StandInServers.link("connected", me));
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"hi there\"}", null, null);
        StandInServers.link("privateMessage", dee, me, "{\"type\":1,\"text\":\"see you\"}", null, null);
        // Waiting for Dee's contact means the earlier messages are stored before the pause, so
        // Cai's timestamp is strictly later.
        StandInServers.await(() -> ImApi.getInstance().getContact(dee) != null);
        Thread.sleep(1100); // a later second: Cai's is the latest
        StandInServers.link("privateMessage", cai, me, "{\"type\":1,\"text\":\"hello?\"}", null, null);
        StandInServers.await(() -> ImApi.getInstance().getContact(cai) != null);

        Activity sessions = ImPrivateChatTest.openMessages(main);
        ListView list = sessions.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        String folded = sessions.getString(R.string.bnt);
        // The list fills after the screen opens, so the test polls until Dee's row and the folded
        // row both exist.
        StandInServers.await(() -> rowOf(list, "Dee") >= 0 && rowOf(list, folded) >= 0);
        assertEquals(-1, rowOf(list, "Ann"));
        assertEquals(-1, rowOf(list, "Cai"));
        int row = rowOf(list, folded);
        // getView with a null convertView builds a fresh row, so its text reflects the adapter's
        // data at this moment.
        TextView latest = list.getAdapter().getView(row, null, list).findViewById(com.bralefen.byteeffect.R.id.tv_content);
        // The folded row shows the latest sender's nickname, a full-width colon, then the text:
        // Cai's, sent a second after Ann's.
        assertEquals("Cai：hello?", latest.getText().toString());

        // Advances the main looper 400 ms of virtual time, as tap does, so queued work runs before
        // the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        // ImPrivateChatTest.open gives back the activity that the sessions screen started.
        Activity page = ImPrivateChatTest.open(sessions);
        assertEquals(UnFollowedMessageActivity.class, page.getClass());
        ListView senders = page.findViewById(R.id.bz9);
        StandInServers.await(() -> titles(senders).size() == 2);
        // Senders come newest first: Cai, who wrote last, ahead of Ann.
        assertEquals(List.of("Cai", "Ann"), titles(senders));

        // a tap on a sender with unread messages, here and in the message list, reports them read
        senders.performItemClick(null, 0, senders.getAdapter().getItemId(0));
        // Row 0 is Cai by the order just asserted, so the report from this page names cai under
        // type im_chat_hide, while Dee's chat opened from the message list reports under im_chat.
        assertTrue(readReported("im_chat_hide", cai));
        ImPrivateChatTest.openChat(sessions, "Dee");
        assertTrue(readReported("im_chat", dee));
    }

    /** Whether the app's statistics logged the read_message event of type for the chat with uid. */
    private static boolean readReported(String type, String uid) {
        // A line counts when its message starts with "event read_message " and contains both the
        // type= and to= pairs as substrings.
        return ShadowLog.getLogsForTag("statistics").stream().anyMatch(l -> l.msg.startsWith("event read_message ")
                && l.msg.contains("type=" + type) && l.msg.contains("to=" + uid));
    }

    @Test
    public void pushesMakeTheCentreRowsThatOpenTheirPages() throws Exception {
        StandInServers.start();
        String bo = StandInServers.createUser("Bo");
        String cy = StandInServers.createUser("Cy");
        String me = StandInServers.signIn("viewer93");
        Activity main = AppStartRun.launch();
        StandInServers.await(() -> (Boolean) StandInServers.link("connected", me));
        // the app takes each push on a thread of its own: one at a time keeps their order
        push(me, 1, "f1", bo, "关注了你", new JSONObject().put("user", user(bo, "Bo")).put("fromin", "live"), 1);
        // Cy's follow push comes second, so Cy is the latest fan and the running unread total
        // becomes 2.
        push(me, 1, "f2", cy, "关注了你", new JSONObject().put("user", user(cy, "Cy")).put("fromin", "live"), 2);
        push(me, 1, "f2", cy, "关注了你", new JSONObject().put("user", user(cy, "Cy")), 2); // sent again: kept once
        // Types 22 and 23 both feed the interactions row, taking the unread total to 3 and then 4.
        push(me, 22, "n1", bo, "转发了你的作品", new JSONObject().put("author", user(bo, "Bo")).put("relateid", "7"), 3);
        push(me, 23, "n2", cy, "赞了你的作品", new JSONObject().put("author", user(cy, "Cy")).put("relateid", "7"), 4);
        // Type 25, with an empty sender and only contents in its extras, makes the official row
        // and brings the total to 5.
        push(me, 25, "o1", "", "本周活动", new JSONObject().put("contents", "周末双倍经验"), 5);

        Activity sessions = ImPrivateChatTest.openMessages(main);
        ListView list = sessions.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        String fans = sessions.getString(com.qihoo.qchat.R.string.message_bralefen_secretary);
        String notices = sessions.getString(R.string.bmu);
        String official = sessions.getString(com.qihoo.qchat.R.string.bralefen_official);
        StandInServers.await(() -> rowOf(list, fans) >= 0 && rowOf(list, notices) >= 0 && rowOf(list, official) >= 0);
        View fansRow = list.getAdapter().getView(rowOf(list, fans), null, list);
        // The fans row reads the latest fan's nickname, a space, then the push text.
        assertEquals("Cy 关注了你", ((TextView) fansRow.findViewById(com.bralefen.byteeffect.R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, fansRow.findViewById(R.id.bd0).getVisibility());
        // Both rows count two unread: f1 and f2 for fans, with the resent f2 not counted again,
        // and n1 and n2 for notices.
        assertEquals(2, ((MessageContactBean) list.getAdapter().getItem(rowOf(list, fans))).unReadNum);
        assertEquals(2, ((MessageContactBean) list.getAdapter().getItem(rowOf(list, notices))).unReadNum);

        Activity page = tap(sessions, list, fans);
        assertEquals(true, page instanceof MessageNewFansActivity);
        assertEquals(List.of("Cy", "Bo"), shown(page));
        // Rebuilding the fans row after its page opened shows bd0 INVISIBLE where it was VISIBLE.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(rowOf(list, fans), null, list).findViewById(R.id.bd0).getVisibility());
        page = tap(sessions, list, notices);
        assertEquals(true, page instanceof MessageNotificationActivity);
        assertEquals(List.of("Cy", "Bo"), shown(page));
        page = tap(sessions, list, official);
        assertEquals(MessageOfficialActivity.class, page.getClass());
        // The official page lists one title, and its first text row holds the contents of push o1.
        assertEquals(List.of("官方消息"), shown(page));
        assertEquals("周末双倍经验", texts((ListView) page.findViewById(R.id.bz9)).get(0));
        // Opening the three pages clears the push unread total from 5 down to 0.
        StandInServers.await(() -> PushDataManager.getInstance().getUnreadCount() == 0);
    }

    /** The long connection's stand-in brings the user a push from a sender; then the centre holds unread messages. */
    private static void push(String to, int type, String traceid, String from, String text, JSONObject ext, int unread) throws Exception {
        // The push JSON carries type, traceid, sender userid, text, time in epoch seconds and ext
        // under "extends", sent as a string of kind "push" through sendToUser.
        StandInServers.link("sendToUser", to, "push", new JSONObject().put("type", type).put("traceid", traceid).put("userid", from)
                .put("text", text).put("time", System.currentTimeMillis() / 1000).put("extends", ext).toString());
        // Blocks until the unread total equals unread, the running count expected after this push.
        StandInServers.await(() -> PushDataManager.getInstance().getUnreadCount() == unread);
    }

    private static JSONObject user(String uid, String nickname) throws Exception {
        // The user object placed in extends holds just uid and nickname.
        return new JSONObject().put("uid", uid).put("nickname", nickname);
    }

    /** Taps the message list's row named name and opens the page it starts. */
    private static Activity tap(Activity sessions, ListView list, String name) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        int row = rowOf(list, name);
        // The click passes a null view and the adapter's id for the row, as the list would on a
        // real tap.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        return ImPrivateChatTest.open(sessions);
    }

    /** The titles of the page's list once shown (a picture of the page in /tmp). */
    private static List<String> shown(Activity page) throws Exception {
        ListView list = page.findViewById(R.id.bz9);
        // Polls until the list's adapter yields at least one title, so the picture shows a filled
        // page.
        StandInServers.await(() -> !titles(list).isEmpty());
        View root = page.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and each page overwrites its own
        // file, named after the activity class.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("/tmp/centre-" + page.getClass().getSimpleName() + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return titles(list);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows without message_center_text are skipped, so the result can be shorter than the
            // adapter's count.
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.message_center_text);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The null check sits in the loop condition, so an empty list comes back until an adapter
        // is set, which lets await in shown keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.message_center_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
