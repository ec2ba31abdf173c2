package com.bralefen.newimchat.main;

import static com.bralefen.lashou.view.RoomActivityBadgeTest.find;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 88: the private chat, opened as the message list opens it, shows a received text as the
 * peer's row and the text the user sends as the user's own row (the rows of ChatAdapter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImChatRowsTest {

    @Test
    public void receivedAndSentTextsShowAsRows() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("me");
        MessageBean m = new MessageBean();
        m.setUid("200");
        m.setContent("are you there");
        m.setType(1);
        m.setTraceid("t-rows");
        m.setDate(System.currentTimeMillis() - 60000);
        ImApi api = ImApi.getInstance();
        api.saveContactMessage(ContactBean.convertJson2Contact("{\"userid\":\"200\",\"nickname\":\"Ann\"}"), api.saveMessage(m), false, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
                .putExtra("showType", 2).putExtra("receiverUid", "200").putExtra("receiverName", "Ann");
        ImChatActivity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        ViewGroup root = chat.findViewById(android.R.id.content);
        ListView list = find(root, ListView.class);
        find(root, EditText.class).setText("yes, here");
        find(root, Button.class).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getAdapter().getCount());
        TextView received = list.getAdapter().getView(0, null, list).findViewById(R.id.zy);
        assertEquals("are you there", received.getText().toString());
        TextView sent = list.getAdapter().getView(1, null, list).findViewById(R.id.a27);
        assertEquals("yes, here", sent.getText().toString());
    }

    /** A sent text of the last three minutes has recall in its menu; recalled, its row becomes the recall tip. */
    @Test
    public void ownRecentTextIsRecalledFromItsMenu() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("me");
        ImApi api = ImApi.getInstance();
        MessageBean sent = api.saveOutgoingMessage(api.createMessageBean("", "300", "oops", 1, "", "", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class)
                .putExtra("showType", 2).putExtra("receiverUid", "300");
        ImChatActivity chat = Robolectric.buildActivity(ImChatActivity.class, intent).setup().get();
        ListView list = find(chat.findViewById(android.R.id.content), ListView.class);

        list.getAdapter().getView(0, null, list).findViewById(R.id.a27).performLongClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        TextView recall = (TextView) items.getChildAt(2);
        assertEquals(chat.getString(R.string.im_msg_recall), recall.getText().toString());
        recall.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, api.findById(sent.getId()).getStatus());
        TextView tip = list.getAdapter().getView(0, null, list).findViewById(R.id.e5y);
        assertEquals(chat.getString(R.string.ay9) + ",", tip.getText().toString());
    }
}
