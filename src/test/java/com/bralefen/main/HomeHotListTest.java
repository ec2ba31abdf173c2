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
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 14 through the app's start: with a few rooms live on the server, the home screen's hot tab
 * lays out a cell for each, named by its anchor, above the bottom tab bar, right under the tabs (no
 * block or refresh header left open above it); a tap on the home tab refreshes the list and the
 * refresh ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeHotListTest {

    @Test
    public void theHotTabShowsTheLiveRooms() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        long top = System.currentTimeMillis() * 10; // above every other room
        List<String> anchors = new ArrayList<>();
        String firstRoom = null;
        for (int i = 0; i < 3; i++) {
            String name = "home anchor " + i;
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, name);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "home room " + i);
            room.getClass().getField("watches").set(room, top - i);
            anchors.add(name);
            if (i == 0) firstRoom = (String) room.getClass().getField("id").get(room);
        }

        Activity shown = AppStartRun.launch();
        assertTrue(shown instanceof MainActivity);
        View tabs = shown.findViewById(com.kailintv.xiaotuailiao.R.id.main_tab_view);
        assertTrue("the bottom tab bar has a height", tabs.getHeight() > 0);
        List<String> texts = new ArrayList<>();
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
        assertTrue("most watched first", texts.indexOf(anchors.get(0)) < texts.indexOf(anchors.get(1))
                && texts.indexOf(anchors.get(1)) < texts.indexOf(anchors.get(2)));
        RecyclerView list = find(shown.getWindow().getDecorView());
        View parent = list;
        while (!(parent instanceof RecyclerListViewWrapper)) parent = (View) parent.getParent();
        RecyclerListViewWrapper<?, ?> wrapper = (RecyclerListViewWrapper<?, ?>) parent;
        assertEquals("the list starts at the top of its page", top(wrapper), top(list));

        tabs.findViewById(com.kailintv.xiaotuailiao.R.id.p1).performClick();
        assertTrue("the tap refreshes", wrapper.isSwipeRefreshing());
        await(() -> !wrapper.isSwipeRefreshing());
        ShadowLooper.idleMainLooper();
        assertEquals("the refresh header closes", top(wrapper), top(list));

        // a tap on a cell opens its room
        list.getChildAt(0).findViewById(com.kailintv.xiaotuailiao.R.id.cover_view).performClick();
        Intent room = shadowOf(shown).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(firstRoom, ((LiveFeed) room.getParcelableExtra("focusinfo")).relateid);
    }

    private static int top(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy[1];
    }

    /** The hot list: the first shown RecyclerView with a height. */
    private static RecyclerView find(View v) {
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

    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
