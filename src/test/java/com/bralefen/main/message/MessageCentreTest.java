package com.bralefen.main.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.PushFollowerBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 93: the message centre's new fans. With none stored the page shows its empty view; a follow
 * push that was stored shows as a row with the follower, and opening the page marks it read. The accost messages'
 * page opens on its empty view. (The message list, whose rows open these pages, makes no accost row: see README.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageCentreTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        StandInServers.signIn("viewer93");
        AppStartRun.launch();
    }

    @Test
    public void newFansShowFollowersAndAreMarkedRead() throws Exception {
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

        // the accost messages' page (the message list's accost row opens it) shows its empty view with its icon
        AccostMessageActivity accost = Robolectric.buildActivity(AccostMessageActivity.class).setup().get();
        StandInServers.await(() -> accost.findViewById(R.id.ajp).isShown());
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
