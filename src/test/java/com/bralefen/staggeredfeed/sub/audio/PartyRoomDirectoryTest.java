package com.bralefen.staggeredfeed.sub.audio;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.subfeed.SubFeedListActivity;
import com.bralefen.subfeed.PartyRoomActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The party-room directory, from its link (goto/public_room_second): its tabs are the kinds of party room,
 * and the making-friends tab lists the rooms of that kind by their hosts, the newest first, not a party one; the pal
 * rooms' page (goto/pal_second) shows that kind's rooms as cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartyRoomDirectoryTest {
    @Test
    public void aTabListsTheRoomsOfItsKind() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        open(prooms, "tea host", "Tea talk", "tag_pr_social");
        open(prooms, "night host", "Night chat", "tag_pr_social");
        open(prooms, "dance host", "Dance floor", "tag_pr_party");
        StandInServers.signIn("viewer19");

        AppStartRun.launch();
        PartyRoomActivity directory = Screens.open(PartyRoomActivity.class,
                DeepLinkDispatchTest.follow("goto/public_room_second?rank_name=tag_pr_social", PartyRoomActivity.class.getName()));
        Screens.tap(directory, "交友");
        ViewPager pages = directory.findViewById(R.id.view_pager);
        await(() -> Screens.texts(Screens.currentPage(pages)).contains("tea host"));
        List<String> friends = Screens.texts(Screens.currentPage(pages));
        assertTrue(friends.toString(), friends.indexOf("night host") >= 0 && friends.indexOf("night host") < friends.indexOf("tea host"));
        assertFalse(friends.contains("dance host"));

        // the pal rooms' page (its link) shows the rooms of the kind as cells
        SubFeedListActivity pals = Screens.open(SubFeedListActivity.class,
                DeepLinkDispatchTest.follow("goto/pal_second?rank_name=tag_pr_social&title=pal", SubFeedListActivity.class.getName()));
        View[] night = new View[1];
        await(() -> (night[0] = Screens.text(pals.getWindow().getDecorView(), "Night chat")) != null && night[0].getHeight() > 0);
        assertTrue(Screens.texts(pals.getWindow().getDecorView()).contains("Tea talk"));
        assertFalse(Screens.texts(pals.getWindow().getDecorView()).contains("Dance floor"));
    }

    private static void open(Object prooms, String host, String name, String kind) throws Exception {
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class)
                .invoke(prooms, StandInServers.createUser(host), name);
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, prid, kind);
    }
}
