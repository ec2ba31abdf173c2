package com.bralefen.newimchat.main;

import static com.bralefen.StandInServers.await;
import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static com.bralefen.main.message.chatlist.ChatSessionListTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.kailintv.xiaotuailiao.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Messages travel over the long connection. A peer's text arrives in the message list; the
 * user opens the chat from it (Me tab, messages) and answers: the text reaches the peer on the
 * server and is marked sent. Blank input sends nothing; a text to someone who blocked the user is
 * marked failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImPrivateChatTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPeersTextArrivesAndTheAnswerReachesThem() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String dee = StandInServers.createUser("Dee");
        String me = StandInServers.signIn("Bo");
        StandInServers.follow(me, ann);
        StandInServers.follow(me, dee);
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        // Adding Bo to the set kept under Dee's id makes Dee a user who blocked Bo.
        // computeIfAbsent creates that set on first use and keeps any existing one.
        synchronized (state) {
            ((Map<String, Set<String>>) state.getClass().getField("blocks").get(state)).computeIfAbsent(dee, k -> new HashSet<>()).add(me);
        }
        Activity main = AppStartRun.launch();
        // Waits for the long connection, so the two pushes that follow go to a connected client.
        await(() -> (Boolean) StandInServers.link("connected", me));
        // Each push names sender and receiver and carries a JSON body with type 1 and the text.
        // This is the same form that is parsed back later with getString("text").
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"hi Bo\"}", null, null);
        StandInServers.link("privateMessage", dee, me, "{\"type\":1,\"text\":\"who are you\"}", null, null);
        ImApi api = ImApi.getInstance();
        // Both contacts existing in ImApi shows the pushes were stored, so their rows can appear
        // in the message list.
        await(() -> api.getContact(ann) != null && api.getContact(dee) != null);

        Activity sessions = openMessages(main);
        Activity chat = openChat(sessions, "Ann");
        // The first EditText and the first Button under the content view serve as the chat's input
        // and send controls.
        EditText input = find(chat.findViewById(android.R.id.content), EditText.class);
        Button send = find(chat.findViewById(android.R.id.content), Button.class);
        // A whitespace-only text must add nothing: the one message received from Ann stays the
        // only one, so the count below remains 1.
        input.setText("   ");
        send.performClick();
        assertEquals(1, api.getMessages(ann, 10).size());
        input.setText("hello Ann");
        send.performClick();
        // Index 0 is the answer just sent, as the content check on the next line confirms. The
        // wait ends when its status becomes 1, the state the class comment calls sent.
        await(() -> api.getMessages(ann, 10).get(0).getStatus() == 1);
        assertEquals("hello Ann", api.getMessages(ann, 10).get(0).getContent());
        Object last = null;
        synchronized (state) {
            List<Object> sent = (List<Object>) state.getClass().getField("messages").get(state);
            last = sent.get(sent.size() - 1);
        }
        assertEquals(ann, last.getClass().getField("to").get(last));
        assertEquals(me, last.getClass().getField("from").get(last));
        // The relayed content is the JSON body, so the typed text is read from its text field
        // instead of comparing the raw string.
        assertEquals("hello Ann", new org.json.JSONObject((String) last.getClass().getField("content").get(last)).getString("text"));
        // Idling the main looper for 500 ms lets pending main-thread work run before the screens
        // are drawn to files.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        com.bralefen.Screens.picture(sessions.getWindow().getDecorView(), "/tmp/im_sessions.png");
        com.bralefen.Screens.picture(chat.getWindow().getDecorView(), "/tmp/im_chat.png");

        // The same sessions activity is reused. openChat taps Dee's row and builds the chat that
        // tap started.
        Activity blocked = openChat(sessions, "Dee");
        find(blocked.findViewById(android.R.id.content), EditText.class).setText("hi Dee");
        find(blocked.findViewById(android.R.id.content), Button.class).performClick();
        // Dee blocks Bo, so this send ends with status 2, which the class comment calls failed.
        await(() -> api.getMessages(dee, 10).get(0).getStatus() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        com.bralefen.Screens.picture(blocked.getWindow().getDecorView(), "/tmp/im_chat_failed.png");
    }

    /** The message list, as the user opens it: the Me tab, then its messages entry. */
    public static Activity openMessages(Activity main) {
        // The wait is needed because the message entry shows only after the tab's content is in
        // place. Before that, findViewById returns null and the click would throw.
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.message) != null);
        main.findViewById(R.id.message).performClick();
        return open(main);
    }

    /** The chat with name, opened from its row of the message list once that row shows. */
    public static Activity openChat(Activity sessions, String name) {
        // The list id comes from the qchatkit library's R class, not the app's.
        ListView list = sessions.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        // Waits until rowOf gives a non-negative index, meaning a row with this name is shown.
        await(() -> rowOf(list, name) >= 0);
        // the list takes one tap in 300 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // The row index is looked up again after idling, so the click uses the list as it stands
        // now.
        int row = rowOf(list, name);
        // performItemClick with a null view still passes the position and the adapter's item id to
        // the list's item-click listener.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        return open(sessions);
    }

    /** The screen that activity started last, as Android would start it. */
    public static Activity open(Activity from) {
        // Robolectric records the started intent but does not start the activity, so open builds
        // it. Precondition: from must have started an activity, or next is null and the component
        // lookup throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
