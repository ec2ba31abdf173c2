/*
 * Seeds the shared QChatAgent with one group and two received messages, then starts
 * PepperGroupChatActivity through Robolectric with that group's id as the "chat_id" extra and
 * reads its title view and message list. The helper received builds every group message with the
 * same sender, and content renders one adapter row to read its text. The unread count is checked
 * both before the activity is built and after its list is read, so the drop from 2 to 0 is seen
 * across the screen's setup.
 */
package com.qihoo.qchatkit.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.model.AudioMeaasgeBody;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.MessageBody;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchat.model.TextMessageBody;
import com.qihoo.qchatkit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Group chat: the group's screen shows the messages that came in, each as its kind reads
 * (a voice as its bracketed name), under the group's name, and marks them read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PepperGroupChatActivityTest {
    private static final long GID = 7001;

    @Before
    public void setUp() {
        // Set before any activity is built, so code that reads AppEnvLite.appContext during the
        // test gets Robolectric's application.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theGroupsMessagesShowAndAreRead() {
        QChatAgent sdk = QChatAgent.getInstance();
        sdk.saveGroup(new QHGroup(GID, "friends", "", 0));
        sdk.insertMessage(received(Message.Type.TXT, new TextMessageBody("hello all"), 1000));
        sdk.insertMessage(received(Message.Type.VOICE, new AudioMeaasgeBody(), 2000));
        // Checked before launch, so the later 0 shows what the screen did rather than an empty
        // conversation.
        assertEquals(2, sdk.getConversation(GID).getUnreadMessageCount());

        // setup() takes the activity through create, start and resume, so the list is filled
        // before the asserts run.
        PepperGroupChatActivity activity = Robolectric.buildActivity(PepperGroupChatActivity.class,
                new Intent().putExtra("chat_id", GID)).setup().get();

        assertEquals("friends", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_messages);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("hello all", content(list, 0));
        // The voice row shows the app's string resource ayf, looked up through the activity so it
        // matches whatever text the screen itself resolves.
        assertEquals(activity.getString(com.kailintv.xiaotuailiao.R.string.ayf), content(list, 1));
        // Row 0's sender field shows the nickname set in received, not the user id 42.
        assertEquals("sam", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_userid)).getText().toString());
        assertEquals(0, sdk.getConversation(GID).getUnreadMessageCount());
    }

    /**
     * Builds a fresh row view for the position, so it reads what the adapter would show without
     * the list having laid that row out.
     */
    private static String content(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /**
     * Every message is a received group message in conversation GID from user 42 named "sam"; only
     * its type, body and time differ between calls, and the times 1000 and 2000 keep the text
     * before the voice.
     */
    private static Message received(Message.Type type, MessageBody body, long time) {
        Message m = new Message(type);
        m.setChatType(Message.ChatType.GroupChat);
        m.setConversationId(GID);
        m.setDirect(Message.Direct.RECEIVE);
        m.setBody(body);
        m.setMsgTime(time);
        BizUser from = new BizUser();
        from.setUserId(42);
        from.setNickname("sam");
        m.setFrom(from);
        return m;
    }
}
