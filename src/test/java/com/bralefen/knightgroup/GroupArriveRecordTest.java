/*
 * Checks the arrival log screen against two arrivals recorded directly on the server object. It
 * also holds helpers the other knight group tests call: groups() reaches the reflected
 * knightGroups object, openGroupPage walks from the app's start to the signed-in user's group
 * page, and tapHead presses a button in that page's head row. Screens that load from the server
 * are built inside synchronized(groups), so nothing that locks the same object can run until setup
 * returns. Waits poll with tick() and re-read the views each time, since rows appear only after an
 * answer is bound.
 */
package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.fansgroup.JoinFansGroupTest;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupRecordActivity;
import com.bralefen.knightgroup.fragment.arrive.GroupArriveRecordFragment;
import com.bralefen.live.LiveRun;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The arrival log: a member opens the knight group from the Me page and, on the group's
 * page, its arrival log: the group's arrivals, newest first, with the room type and time, the
 * sponsor apart from the other members who came.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupArriveRecordTest {

    @Test
    public void aMemberSeesTheGroupsArrivals() throws Exception {
        StandInServers.start();
        Object groups = groups();
        String colonel = StandInServers.signIn("colonel76a");
        String knight = StandInServers.createUser("knight76a");
        Object group = groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, colonel, "Echo", 0);
        // arrive takes the group, a room type, two flags, a time text and the uids who came; it is
        // looked up with group's runtime class because the test holds the group only as Object.
        java.lang.reflect.Method arrive = groups.getClass().getMethod("arrive", group.getClass(), int.class, boolean.class, String.class, boolean.class, String[].class);
        // Older arrival: room type 1, both flags false, only the colonel; its row further down
        // shows the 主播 label, a participant avatar and no sponsor avatar.
        arrive.invoke(groups, group, 1, false, "2026-12-01 20:00", false, new String[]{colonel});
        // Newer arrival: room type 2, both flags true, colonel and knight; its row shows the
        // sponsor avatar and one participant avatar, with participator_avatar_2 gone.
        arrive.invoke(groups, group, 2, true, "2026-12-02 21:30", true, new String[]{colonel, knight});

        KnightGroupBelongsActivity page = openGroupPage("colonel76a");
        tapHead(page, R.id.btn_arrive_record);
        KnightGroupRecordActivity records;
        synchronized (groups) {
            // LiveRun.next returns the intent the arrive-record button started; the screen is
            // built from it while the lock is held.
            records = Robolectric.buildActivity(KnightGroupRecordActivity.class, LiveRun.next(KnightGroupRecordActivity.class)).setup().visible().get();
        }
        RecyclerView[] list = new RecyclerView[1];
        // Waits until a GroupArriveRecordFragment has a view and exactly two arrival rows are
        // bound; list[0] carries the list out of the lambda.
        await(() -> tick() && (list[0] = arrivals(records)) != null && rows(list[0]) == 2);
        JoinFansGroupTest.picture(records.getWindow().getDecorView(), "/tmp/arrive.png");

        // Child 0 holds the second arrive call's data, so the list runs newest first.
        View newest = list[0].getChildAt(0);
        assertEquals("派对房", ((TextView) newest.findViewById(R.id.room_type_text)).getText().toString());
        assertEquals("2026-12-02 21:30", ((TextView) newest.findViewById(R.id.date_view)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.sponsor_avatar).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.participator_avatar_1).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.participator_avatar_2).getVisibility());

        View older = list[0].getChildAt(1);
        assertEquals("主播", ((TextView) older.findViewById(R.id.room_type_text)).getText().toString());
        assertEquals(View.GONE, older.findViewById(R.id.sponsor_avatar).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.participator_avatar_1).getVisibility());
    }

    static Object groups() throws Exception {
        // StandInServers.call("get") returns the server object; its public knightGroups field is
        // read by reflection and returned as Object, which callers also use as the lock.
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("knightGroups").get(standIns);
    }

    /** From the app's start, the Me page's knight group entry, for a user (named so) in a group: the group's page. */
    static KnightGroupBelongsActivity openGroupPage(String name) throws Exception {
        // launch returns the main activity; p6 opens the Me page, and w5, tapped once the nickname
        // matches, is its knight group entry.
        Activity main = AppStartRun.launch();
        main.findViewById(com.kailintv.xiaotuailiao.R.id.p6).performClick();
        // the Me page's data (the user's group with it) has come once it shows the name
        await(() -> tick() && main.findViewById(com.kailintv.xiaotuailiao.R.id.nickname) != null
                && name.contentEquals(((TextView) main.findViewById(com.kailintv.xiaotuailiao.R.id.nickname)).getText()));
        main.findViewById(com.kailintv.xiaotuailiao.R.id.w5).performClick();
        // LiveRun.next gives the intent the knight group entry started for the group page.
        Intent open = LiveRun.next(KnightGroupBelongsActivity.class);
        // the stand-in answers once the page is up (it waits for the groups' lock): the list drops an answer before
        synchronized (groups()) {
            return Robolectric.buildActivity(KnightGroupBelongsActivity.class, open).setup().visible().get();
        }
    }

    /** Taps a button of the group page's head, once it shows. */
    static void tapHead(KnightGroupBelongsActivity page, int button) throws Exception {
        // rlw_belongs wraps the RecyclerView; row 0 is the group's head, where buttons such as
        // btn_arrive_record and btn_loved_anchors sit.
        RecyclerView list = ((RecyclerListViewWrapper<?, ?>) page.findViewById(R.id.rlw_belongs)).getRecyclerView();
        // findViewById runs twice so the null check guards the isShown call; a found but hidden
        // button keeps the wait going.
        await(() -> tick() && list.getChildCount() > 0 && list.getChildAt(0).findViewById(button) != null
                && list.getChildAt(0).findViewById(button).isShown());
        JoinFansGroupTest.picture(page.getWindow().getDecorView(), "/tmp/belongs.png");
        // The picture is taken before the click, so it records the head as it looked when tapped.
        list.getChildAt(0).findViewById(button).performClick();
    }

    private static RecyclerView arrivals(FragmentActivity records) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            // Returns null while no GroupArriveRecordFragment has a view, letting the waiting
            // caller try again rather than fail.
            if (f instanceof GroupArriveRecordFragment && f.getView() != null) return ((GroupArriveRecordFragment) f).getRlw().getRecyclerView();
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows holding room_type_text are counted, so a row without it, such as a header
            // or footer, doesn't count toward the expected 2.
            if (list.getChildAt(i).findViewById(R.id.room_type_text) != null) {
                n++;
            }
        }
        return n;
    }
}
