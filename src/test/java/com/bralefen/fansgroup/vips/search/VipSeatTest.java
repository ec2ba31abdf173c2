/*
 * Drives the anchor through the VIP seats of their fans group. The test seeds a club with fanA and
 * fanB, and keeps the fans-groups vipSeats map to read seat results directly. It opens the group
 * screen from the intent started by the last click, selects tab 4 and taps the second seat. This
 * opens a VipSearchFragment tagged "VipSearch", whose listing, paging, empty search and one-match
 * search are checked. Confirming a pick seats fanB. Reopening the seat and unpicking him clears
 * it. The helpers measure and lay out views at fixed sizes because visibility and row children
 * depend on layout.
 */
package com.bralefen.fansgroup.vips.search;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.vips.FansGroupVipFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;

/**
 * The VIP seats: the anchor opens the fans group from the Me page's anchor tab, taps an
 * empty seat of its VIP tab, searches its members (once for nobody), seats one, and empties the
 * seat again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipSeatTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorSeatsAMemberAndTakesHimOff() throws Exception {
        StandInServers.start();
        String fanA = StandInServers.createUser("fan74a");
        String fanB = StandInServers.createUser("fan74b");
        String anchor = StandInServers.signIn("anchor74s");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // Same club shape as in RemoveMemberTest.ownGroup: id "club" plus the anchor, owned by the
        // anchor, here with both fans as members.
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group74s");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fanA);
        ((Set<String>) club.getClass().getField("members").get(club)).add(fanB);
        Object fans = standIns.getClass().getField("fansGroups").get(standIns);
        // seats maps an anchor to an array indexed by seat position; index 1 is the second seat,
        // tapped below as G1.
        Map<String, String[]> seats = (Map<String, String[]>) fans.getClass().getField("vipSeats").get(fans);
        // The club is stored under state's monitor; seats is only read later.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }

        // The same three view clicks as openOwnGroup, each awaited until its view exists.
        Activity main = AppStartRun.launch();
        main.findViewById(com.kailintv.xiaotuailiao.R.id.p6).performClick();
        await(() -> main.findViewById(com.kailintv.xiaotuailiao.R.id.e48) != null);
        main.findViewById(com.kailintv.xiaotuailiao.R.id.e48).performClick();
        await(() -> main.findViewById(com.kailintv.xiaotuailiao.R.id.w3) != null);
        main.findViewById(com.kailintv.xiaotuailiao.R.id.w3).performClick();
        // The started intent is not launched automatically. buildActivity on its component class,
        // followed by setup, creates and resumes that screen.
        android.content.Intent open = shadowOf(main).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // Five tabs show that the screen has loaded before tab 4 is selected.
        await(() -> screen.findViewById(R.id.fans_group_tabs) != null
                && ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabCount() == 5);
        ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabAt(4).view.performClick();
        // the seats come from the server: the anchor's own are editable
        await(() -> vipTab(screen) != null && vipTab(screen).findViewById(R.id.J1).getVisibility() == View.VISIBLE);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/vip-tab.png");

        // the second seat is empty: the search opens with the group's members
        vipTab(screen).findViewById(R.id.G1).performClick();
        // Two rows means both seeded members are listed.
        await(() -> rows(screen) != null && found(screen) == 2);
        // a further page (here the empty last one) adds to the members listed, it does not replace them
        search(screen).getViewManager().onMembersLoaded(false, java.util.Collections.emptyList());
        // The count is still 2 after the empty page.
        assertEquals(2, found(screen));
        picture(search(screen), "/tmp/vip-search.png");
        // Typing sets the key; the search runs only when search_action is clicked.
        EditText key = search(screen).getView().findViewById(R.id.search_edit);
        key.setText("nobody");
        search(screen).getView().findViewById(R.id.search_action).performClick();
        // No member matches, so the list empties.
        await(() -> found(screen) == 0);
        // The text view is found by type inside the wrapper's emptyView, so the message shown for
        // no results is what is compared.
        assertEquals("没有找到相关成员", com.bralefen.lashou.view.RoomActivityBadgeTest.find(
                ((com.bralefen.main.feed.RecyclerListViewWrapper<?, ?>) search(screen).getView().findViewById(R.id.search_result_list)).emptyView,
                TextView.class).getText().toString());
        // With nothing to pick, confirm stays disabled.
        assertFalse(search(screen).getView().findViewById(R.id.confirm_button).isEnabled());
        picture(search(screen), "/tmp/vip-nobody.png");

        // "74b" matches only fanB's name, "fan74b".
        key.setText("74b");
        search(screen).getView().findViewById(R.id.search_action).performClick();
        await(() -> found(screen) == 1);
        // laidOut must run first; before layout the list has no child views to click.
        laidOut(screen).getChildAt(0).performClick();
        picture(search(screen), "/tmp/vip-picked.png");
        search(screen).getView().findViewById(R.id.confirm_button).performClick();
        // Success shows the toast and closes the search, so search returns null.
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()) && search(screen) == null);
        // The picked member is written to seat index 1.
        assertEquals(fanB, seats.get(anchor)[1]);
        // A filled seat's image switches to CENTER_CROP; the empty seat is later expected back at
        // CENTER_INSIDE.
        await(() -> ((ImageView) vipTab(screen).findViewById(R.id.G1)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/vip-set.png");

        // the seated member's seat: he is picked in the list; unpicked, the confirm takes him off
        vipTab(screen).findViewById(R.id.G1).performClick();
        // Both members are listed again when an occupied seat is reopened.
        await(() -> rows(screen) != null && found(screen) == 2);
        RecyclerView list = laidOut(screen);
        // Which row holds the seated member is not fixed, so the row whose checkbox is selected is
        // used.
        View seated = list.getChildAt(0).findViewById(R.id.checkbox).isSelected() ? list.getChildAt(0) : list.getChildAt(1);
        assertTrue(seated.findViewById(R.id.checkbox).isSelected());
        // The click unpicks him. Confirm is still enabled, and confirming with no one picked
        // clears the seat.
        seated.performClick();
        assertTrue(search(screen).getView().findViewById(R.id.confirm_button).isEnabled());
        search(screen).getView().findViewById(R.id.confirm_button).performClick();
        await(() -> "已移除".equals(ShadowToast.getTextOfLatestToast()) && search(screen) == null);
        // The cleared seat holds null.
        assertNull(seats.get(anchor)[1]);
        await(() -> ((ImageView) vipTab(screen).findViewById(R.id.G1)).getScaleType() == ImageView.ScaleType.CENTER_INSIDE);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/vip-removed.png");
    }

    /** A picture of the search's window, laid out as the screen. */
    private static void picture(VipSearchFragment search, String path) throws java.io.IOException {
        // Runs the main looper's tasks queued within one second, so pending updates reach the
        // dialog before it is drawn.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The search shows as a dialog, so its own window is pictured, not the screen's.
        View root = search.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        com.bralefen.Screens.picture(root, path);
    }

    /**
     * Returns the VIP tab's view, or null while the pager has not added it yet.
     */
    private static View vipTab(FragmentActivity screen) {
        // the pager adds its pages on its layout
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Searches the host fragment's children, where the tab pages live, not the activity's
        // fragments.
        for (Fragment tab : host(screen).getChildFragmentManager().getFragments()) {
            if (tab instanceof FansGroupVipFragment) return tab.getView();
        }
        return null;
    }

    private static Fragment host(FragmentActivity screen) {
        // Assumes the group page is the activity's first fragment.
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static VipSearchFragment search(FragmentActivity screen) {
        return (VipSearchFragment) host(screen).getChildFragmentManager().findFragmentByTag("VipSearch");
    }

    /** The search's rows, laid out to be tapped. */
    private static RecyclerView laidOut(FragmentActivity screen) {
        RecyclerView list = rows(screen);
        // 720 x 1000 px gives the rows room to be laid out, so getChildAt works.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list;
    }

    /** The members the search lists. */
    private static int found(FragmentActivity screen) {
        // Counts the adapter's data items, not the laid-out rows, so it works before layout.
        return ((SearchMemberAdapter) rows(screen).getAdapter()).getDataCount();
    }

    private static RecyclerView rows(FragmentActivity screen) {
        VipSearchFragment search = search(screen);
        // Null while the search is closed or its view is not yet created, which lets awaits poll
        // safely.
        return search == null || search.getView() == null ? null
                : com.bralefen.lashou.view.RoomActivityBadgeTest.find(search.getView().findViewById(R.id.search_result_list), RecyclerView.class);
    }
}
