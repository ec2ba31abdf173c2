/*
 * Runs the app from its start against a server state set up by reflection: three rooms with
 * falling watch counts and two hot-list banner cards. It waits until the hot list's laid-out cells
 * show all three anchors, then checks their order and that the list's top matches its wrapper's
 * top. Next it taps the home tab, waits for the refresh to end, and checks the top again. Finally
 * it taps a cell and expects WatchesListActivity focused on the first room, then taps the shown
 * banner page and expects an H5 page for one of the cards.
 */
package com.bralefen.main;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Through the app's start: with a few rooms live on the server, the home screen's hot tab
 * lays out a cell for each, named by its anchor, above the bottom tab bar, right under the tabs (no
 * block or refresh header left open above it), under the banner of the cards put up for the hot
 * list; a tap on the home tab refreshes the list and the refresh ends; a banner card opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeHotListTest {

    @Test
    public void theHotTabShowsTheLiveRooms() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The rooms get watch counts top, top - 1 and top - 2, so room 0 should list first.
        long top = System.currentTimeMillis() * 10; // above every other room
        List<String> anchors = new ArrayList<>();
        String firstRoom = null;
        for (int i = 0; i < 3; i++) {
            String name = "home anchor " + i;
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, name);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "home room " + i);
            room.getClass().getField("watches").set(room, top - i);
            anchors.add(name);
            // Room 0, the most watched, should be the one a tap on the first cell opens.
            if (i == 0) firstRoom = (String) room.getClass().getField("id").get(room);
        }
        // the operators' banner cards for the hot list
        Object cards = standIns.getClass().getField("cards").get(standIns);
        // Two cards, a and b, whose pages are /act/14a and /act/14b on the server's base URL.
        for (String n : new String[] {"a", "b"}) {
            cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                    .invoke(cards, "hot", "banner 14" + n, "/img/banner14" + n + ".png", StandInServers.start() + "/act/14" + n);
        }

        Activity shown = AppStartRun.launch();
        assertTrue(shown instanceof MainActivity);
        View tabs = shown.findViewById(com.kailintv.xiaotuailiao.R.id.main_tab_view);
        // A zero-height tab bar would mean the main screen was not laid out.
        assertTrue("the bottom tab bar has a height", tabs.getHeight() > 0);
        List<String> texts = new ArrayList<>();
        // Each pass clears texts and gathers them again from the list's current children with a
        // height, so cells from earlier passes do not count.
        await(() -> {
            texts.clear();
            RecyclerView list = find(shown.getWindow().getDecorView());
            if (list != null) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAt(i).getHeight() > 0) texts(list.getChildAt(i), texts);
                }
            }
            return texts.containsAll(anchors);
        });
        // indexOf gives the first position of each anchor's name, so the names must appear in the
        // order 0, 1, 2.
        assertTrue("most watched first", texts.indexOf(anchors.get(0)) < texts.indexOf(anchors.get(1))
                && texts.indexOf(anchors.get(1)) < texts.indexOf(anchors.get(2)));
        RecyclerView list = find(shown.getWindow().getDecorView());
        View parent = list;
        while (!(parent instanceof RecyclerListViewWrapper)) parent = (View) parent.getParent();
        RecyclerListViewWrapper<?, ?> wrapper = (RecyclerListViewWrapper<?, ?>) parent;
        // Equal screen tops mean nothing, such as a header or an open block, sits above the list
        // inside its page.
        assertEquals("the list starts at the top of its page", top(wrapper), top(list));

        tabs.findViewById(com.kailintv.xiaotuailiao.R.id.p1).performClick();
        // Read straight after the click, before any looper idle, so the tap itself must start the
        // refresh.
        assertTrue("the tap refreshes", wrapper.isSwipeRefreshing());
        await(() -> !wrapper.isSwipeRefreshing());
        ShadowLooper.idleMainLooper();
        // After the refresh ends and the looper idles, the list must be back at the wrapper's top.
        assertEquals("the refresh header closes", top(wrapper), top(list));

        // a tap on a cell opens its room
        View cell = list.getChildAt(0).findViewById(com.kailintv.xiaotuailiao.R.id.cover_view);
        (cell != null ? cell : list.getChildAt(1).findViewById(com.kailintv.xiaotuailiao.R.id.cover_view)).performClick();
        Intent room = shadowOf(shown).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), room.getComponent().getClassName());
        // The intent's focusinfo LiveFeed must name the most watched room.
        assertEquals(firstRoom, ((LiveFeed) room.getParcelableExtra("focusinfo")).relateid);

        // the banner row heads the list: its shown card opens its page
        ViewPager banner = list.getChildAt(0).findViewById(com.kailintv.xiaotuailiao.R.id.view_pager);
        // A height and more than one page show that both cards were loaded into the banner.
        assertTrue(banner.getHeight() > 0 && banner.getAdapter().getCount() > 1);
        Screens.picture(shown.getWindow().getDecorView(), "/tmp/home-banner.png");
        Screens.currentPage(banner).performClick();
        String page = Screens.next(ActivityH5Inner.class).getIntent().getStringExtra("URL");
        // Either card may be the current page, so both URLs are accepted.
        assertTrue(page, page.contains("/act/14a") || page.contains("/act/14b"));
    }

    /**
     * The y coordinate of the view's top on the screen.
     */
    private static int top(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy[1];
    }

    /** The hot list: the first shown RecyclerView with a height. */
    private static RecyclerView find(View v) {
        // Depth-first and in child order: an invisible view's whole subtree is skipped, and the
        // first RecyclerView with a height wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RecyclerView && v.getHeight() > 0) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Adds the text of every visible TextView in the subtree, depth-first; an invisible view hides
     * its descendants.
     */
    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
