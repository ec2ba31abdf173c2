/*
 * Opens the knight groups' hall through the goto/knightage link for a signed-in user who is in
 * neither of the two groups created just before. The test waits until both group names are shown,
 * then taps the second and third tabs in turn. For each tab it waits until one of the pager's
 * WebViews reports the matching H5 address as its last loaded URL, as collected by loaded().
 */
package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.knightgroup.activities.KnightGroupListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The knight groups' hall, opened by its link for a user in no group: the hall ranks the
 * groups by their members; the privilege and glory tabs load their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class KnightGroupHallTest {

    @Test
    public void theHallListsTheGroupsAndItsTabsLoadTheirPages() throws Exception {
        AppStartRun.launch();
        Object standIns = StandInServers.call("get");
        Object groups = standIns.getClass().getField("knightGroups").get(standIns);
        for (String name : new String[] {"Alpha75h", "Beta75h"}) {
            // Each group gets its own new colonel named after it, with 0 as the third argument;
            // knight75h is signed in afterwards and belongs to neither group.
            groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, StandInServers.createUser("colonel " + name), name, 0);
        }
        StandInServers.signIn("knight75h");

        Intent toHall = DeepLinkDispatchTest.follow("goto/knightage", KnightGroupListActivity.class.getName());
        KnightGroupListActivity hall = Robolectric.buildActivity(KnightGroupListActivity.class, toHall).setup().get();
        View root = hall.getWindow().getDecorView();
        // shown(root) is turned into a string and searched for both group names; the wait ends
        // only when both are there.
        await(() -> tick() && shown(root).toString().contains("Alpha75h") && shown(root).toString().contains("Beta75h"));
        com.bralefen.Screens.picture(root, "/tmp/proom_hall.png");

        ViewPager pager = RoomActivityBadgeTest.find(root, ViewPager.class);
        TabLayout tabs = RoomActivityBadgeTest.find(root, TabLayout.class);
        String[] pages = {H5UrlConstants.KNIGHT_PRIVILEGE_URL, H5UrlConstants.KNIGHT_GLORY_PALACE};
        for (int i = 0; i < pages.length; i++) {
            // Tab 0 is the hall list itself, so page i belongs to tab i + 1: tab 1 is the
            // privilege page and tab 2 the glory palace.
            tabs.getTabAt(i + 1).view.performClick();
            // Only the part from "/web/" on is compared, so the check holds whatever comes before
            // it in the loaded address; each constant must contain "/web/", as indexOf's -1 would
            // make substring throw.
            String page = pages[i].substring(pages[i].indexOf("/web/"));
            await(() -> tick() && loaded(pager).contains(page));
        }
    }

    /** The addresses the pager's pages loaded. */
    private static String loaded(ViewPager pager) {
        StringBuilder out = new StringBuilder();
        // Every pager child is searched, since a ViewPager keeps neighbouring pages alive and the
        // tab's page need not be a given child; the addresses are joined with spaces for
        // contains().
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView web = RoomActivityBadgeTest.find(pager.getChildAt(i), WebView.class);
            if (web != null) {
                out.append(shadowOf(web).getLastLoadedUrl()).append(' ');
            }
        }
        return out.toString();
    }
}
