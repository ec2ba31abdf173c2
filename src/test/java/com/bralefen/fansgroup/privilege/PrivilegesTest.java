/*
 * Runs a viewer's path to a live room's fans group. The test seeds live rooms, signs in the fan,
 * opens the first room and opens the group panel through JoinFansGroupTest.openFansGroup. It
 * selects tab 2 and finds texts on the privileges page with onPage. Tapping a privilege must start
 * ActivityH5Inner with its URL. Tapping the price with no coins must show a refusal dialog whose
 * ok button starts PaymentActivity. With a balance of 3, tapping the price must make the fan a
 * member and leave a balance of 2.
 */
package com.bralefen.fansgroup.privilege;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.fansgroup.JoinFansGroupTest;
import com.bralefen.fansgroup.R;
import com.bralefen.live.LiveRun;
import com.bralefen.payment.PaymentActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A fans group's privileges, from the group a viewer opens in a live room: its privileges
 * tab names them, and a tap opens the privilege's page; its price joins the group (the viewer
 * follows the anchor already): short of coins the dialog says so and leads to recharge, with them
 * the user is a member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivilegesTest {

    /** The shown text view with the text on the group's privileges page (the pager's page that names them), or null. */
    private static View onPage(View group, String text) {
        // Each pager child is searched. A child counts only if it also holds the text "粉丝徽章",
        // which marks the privileges page. The match is returned only while it is shown, so a text
        // on another page or off-screen gives null.
        android.view.ViewGroup pager = group.findViewById(R.id.fans_group_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View found = WatchRoomRun.text(pager.getChildAt(i), text);
            if (WatchRoomRun.text(pager.getChildAt(i), "粉丝徽章") != null && found != null && found.isShown()) return found;
        }
        return null;
    }

    @Test
    public void theTabNamesThePrivilegesAndItsPriceJoins() throws Exception {
        StandInServers.start();
        // The first seeded room's author field is the anchor's uid, used later for membership
        // checks.
        Object room = WatchRoomRun.liveRooms("anchor74p")[0];
        String anchor = (String) room.getClass().getField("author").get(room);
        String fan = StandInServers.signIn("fan74p");
        WatchesListActivity live = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(live.getWindow().getDecorView()).contains("anchor74p"));
        View group = JoinFansGroupTest.openFansGroup(live);
        TabLayout[] tabs = new TabLayout[1];
        // A one-element array lets the lambda keep the TabLayout it finds for the click below.
        await(() -> tick() && (tabs[0] = group.findViewById(R.id.fans_group_tabs)) != null && tabs[0].getTabCount() == 5);
        tabs[0].getTabAt(2).view.performClick();
        // Both names must be shown on the privileges page before anything is tapped.
        await(() -> tick() && onPage(group, "粉丝徽章") != null && onPage(group, "头像框") != null);
        JoinFansGroupTest.picture(group, "/tmp/privileges.png");

        onPage(group, "进场提醒").performClick();
        Intent page = LiveRun.next(ActivityH5Inner.class);
        // Passing the URL as the assertion message shows the actual value on failure; the
        // privilege tapped must open id=2.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("/web/fansgroup/privilege.html?id=2"));

        // The price text from JoinFansGroupTest is also the label of the join button on the page.
        String price = JoinFansGroupTest.getPrice();
        onPage(group, price).performClick();
        // The await needs the latest dialog to be a showing CustomDialogNew whose visible text
        // includes "去充值"; the array keeps it for the steps below.
        Dialog[] refused = new Dialog[1];
        await(() -> tick() && (refused[0] = ShadowDialog.getLatestDialog()) instanceof CustomDialogNew && refused[0].isShowing()
                && shown(refused[0].getWindow().getDecorView()).contains("去充值"));
        JoinFansGroupTest.picture(refused[0].getWindow().getDecorView(), "/tmp/joinerror.png");
        // The refused join must leave the fan outside the club.
        assertFalse(JoinFansGroupTest.isMember(anchor, fan));
        ((CustomDialogNew) refused[0]).okButton.performClick();
        // LiveRun.next takes the PaymentActivity started by the ok button, and fails if another
        // screen comes next.
        LiveRun.next(PaymentActivity.class);

        // A balance of 3 is enough to join. The toast and the drop from 3 to 2 both show a charge
        // of one unit.
        StandInServers.setBalance(fan, 3L);
        onPage(group, price).performClick();
        await(() -> tick() && "已扣除1豆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(JoinFansGroupTest.isMember(anchor, fan));
        assertEquals(2L, StandInServers.balance(fan));
    }
}
