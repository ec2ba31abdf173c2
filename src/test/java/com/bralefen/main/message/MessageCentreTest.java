package com.bralefen.main.message;

import static com.bralefen.main.message.chatlist.ChatSessionListTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.newimchat.main.ImPrivateChatTest;
import com.bralefen.push.bean.PushFollowerBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 93: the message list folds the conversations of people the user doesn't follow into one row,
 * showing the latest; its tap opens their page, which lists them. The message centre's new fans:
 * with none stored the page shows its empty view; a stored follow shows as a row with the
 * follower, and opening the page marks it read (the list makes no secretary row: see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

    @Test
    public void unfollowedSendersShareOneRowThatListsThem() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String cai = StandInServers.createUser("Cai");
        String dee = StandInServers.createUser("Dee");
        String me = StandInServers.signIn("viewer93");
        StandInServers.follow(me, dee);
        Activity main = AppStartRun.launch();
        StandInServers.await(() -> (Boolean) StandInServers.link("connected", me));
        StandInServers.link("privateMessage", ann, me, "{\"type\":1,\"text\":\"hi there\"}", null, null);
        StandInServers.link("privateMessage", dee, me, "{\"type\":1,\"text\":\"see you\"}", null, null);
        StandInServers.await(() -> ImApi.getInstance().getContact(dee) != null);
        Thread.sleep(1100); // a later second: Cai's is the latest
        StandInServers.link("privateMessage", cai, me, "{\"type\":1,\"text\":\"hello?\"}", null, null);
        StandInServers.await(() -> ImApi.getInstance().getContact(cai) != null);

        Activity sessions = ImPrivateChatTest.openMessages(main);
        ListView list = sessions.findViewById(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview);
        String folded = sessions.getString(R.string.bnt);
        StandInServers.await(() -> rowOf(list, "Dee") >= 0 && rowOf(list, folded) >= 0);
        assertEquals(-1, rowOf(list, "Ann"));
        assertEquals(-1, rowOf(list, "Cai"));
        int row = rowOf(list, folded);
        TextView latest = list.getAdapter().getView(row, null, list).findViewById(com.bralefen.byteeffect.R.id.tv_content);
        assertEquals("Cai：hello?", latest.getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        Activity page = ImPrivateChatTest.open(sessions);
        assertEquals(UnFollowedMessageActivity.class, page.getClass());
        ListView senders = page.findViewById(R.id.bz9);
        StandInServers.await(() -> titles(senders).size() == 2);
        assertEquals(List.of("Cai", "Ann"), titles(senders));
    }

    @Test
    public void newFansShowFollowersAndAreMarkedRead() throws Exception {
        StandInServers.start();
        StandInServers.signIn("viewer93");
        AppStartRun.launch();
        MessageNewFansActivity empty = Robolectric.buildActivity(MessageNewFansActivity.class).setup().get();
        View emptyView = empty.findViewById(R.id.ajp);
        StandInServers.await(() -> emptyView.getVisibility() == View.VISIBLE);

        PushFollowerBean follow = new PushFollowerBean();
        follow.parse(new JSONObject("{\"user\":{\"uid\":\"300\",\"nickname\":\"Bo\"}}"));
        follow.mText = "关注了你";
        follow.mTime = System.currentTimeMillis() / 1000;
        DbManager.getInstance().save(follow);
        assertEquals(1, PushDataManager.getInstance().getUnreadCount());

        MessageNewFansActivity page = Robolectric.buildActivity(MessageNewFansActivity.class).setup().get();
        ListView list = page.findViewById(R.id.bz9);
        // the list is visible and holds its header rows before the stored follow is read: wait for the row itself
        StandInServers.await(() -> !titles(list).isEmpty());
        List<String> titles = titles(list);
        assertEquals(List.of("Bo"), titles);
        assertEquals(0, PushDataManager.getInstance().getUnreadCount());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.message_center_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
