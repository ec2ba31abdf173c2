/*
 * One test stores a message from uid 200 directly through ImApi, then builds
 * ChatSessionListActivity on its own with Robolectric rather than through the app's tabs. It polls
 * until Ann's row appears, checks the row's text, and clicks it. The intent the click started is
 * read from the activity's shadow without being run. rowOf is public and static, so
 * MessageCentreTest imports it to find its rows.
 */
package com.bralefen.main.message.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.newimchat.main.ImChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The message list shows a received private message as its sender's conversation with
 * the text; tapping the row opens the chat with that user and marks the conversation read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatSessionListTest {

    @Test
    public void receivedMessageShowsAsConversationAndOpensTheChat() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("me");
        MessageBean m = new MessageBean();
        m.setUid("200");
        m.setContent("are you there");
        m.setType(1);
        m.setTraceid("t88");
        m.setDate(System.currentTimeMillis());
        ImApi api = ImApi.getInstance();
        // The contact JSON marks Ann as followed, so her conversation gets a row of its own
        // instead of folding into the unfollowed row.
        api.saveContactMessage(ContactBean.convertJson2Contact("{\"userid\":\"200\",\"nickname\":\"Ann\",\"followed\":true}"), api.saveMessage(m), false, false);

        ChatSessionListActivity page = Robolectric.buildActivity(ChatSessionListActivity.class).setup().get();
        ListView list = page.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        StandInServers.await(() -> rowOf(list, "Ann") >= 0);
        int row = rowOf(list, "Ann");
        TextView text = list.getAdapter().getView(row, null, list).findViewById(com.bralefen.byteeffect.R.id.tv_content);
        assertEquals("are you there", text.getText().toString());

        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        // shadowOf(page) records the intent the click started; nothing is launched, so the chat
        // screen never runs here.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("200", started.getStringExtra("receiverUid"));
        // The unread count for 200 is already 0 right after the click, with no wait.
        assertEquals(0, api.getUnreadCount("200"));
    }

    /** The row of the message list whose title is name, or -1. */
    public static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // Searching starts after the header rows and stops before the footers, yet returns the
        // adapter position including headers, which is what performItemClick and getItemId expect.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            TextView title = adapter.getView(i, null, list).findViewById(com.kailintv.xiaotuailiao.R.id.a_x);
            // contentEquals compares the title's CharSequence with name exactly, with no trimming
            // or case folding.
            if (title != null && name.contentEquals(title.getText())) {
                return i;
            }
        }
        return -1;
    }
}
