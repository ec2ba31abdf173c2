/*
 * Makes the signed-in user a member by adding the uid straight to the group's members set, then
 * follows the group link and presses the my-privilege button. The privilege screen is built from
 * the intent that button started. Its rows are checked for an enabled first and a disabled third
 * privilege. The user is then removed from the set and the list refreshed, after which the error
 * view must carry the not-a-member text with its retry button hidden. child() forces measure and
 * layout on each call, as neither screen is made visible.
 */
package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupMyPrivilegeActivity;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * My privileges in a knight group: a member opens them from the group's page (its link) and sees
 * the group's privileges, those of its level unlocked; once out of the group the screen says so
 * and offers no retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class KnightGroupMyPrivilegeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberSeesTheGroupsPrivileges() throws Exception {
        AppStartRun.launch();
        Object standIns = StandInServers.call("get");
        Object groups = standIns.getClass().getField("knightGroups").get(standIns);
        String colonel = StandInServers.createUser("colonel76p");
        String member = StandInServers.signIn("member76p");
        // The signed-in user is not the colonel here: colonel76p is made with createUser, and
        // member76p is the one signed in.
        Object group = groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, colonel, "Echo", 0);
        Set<String> members = (Set<String>) group.getClass().getField("members").get(group);
        synchronized (groups) {
            // The members set is changed under the groups lock so the change can't overlap code
            // that reads it while holding the same lock.
            members.add(member);
        }
        KnightGroupBelongsActivity page;
        Intent toGroup = DeepLinkDispatchTest.follow("goto/knightage", KnightGroupBelongsActivity.class.getName());
        synchronized (groups) {
            page = Robolectric.buildActivity(KnightGroupBelongsActivity.class, toGroup).setup().get();
        }
        RecyclerView belongs = ((RecyclerListViewWrapper<?, ?>) page.findViewById(R.id.rlw_belongs)).getRecyclerView();
        // child returns null until row 0 contains btn_my_privilege, so the wait spans the group
        // page's load.
        await(() -> child(belongs, R.id.btn_my_privilege) != null);
        child(belongs, R.id.btn_my_privilege).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(KnightGroupMyPrivilegeActivity.class.getName(), open.getComponent().getClassName());

        KnightGroupMyPrivilegeActivity screen;
        // held, so the answer comes after the first layout, as on a device (the list drops one before)
        synchronized (groups) {
            screen = Robolectric.buildActivity(KnightGroupMyPrivilegeActivity.class, open).setup().get();
        }
        RecyclerListViewWrapper<?, ?> list = screen.findViewById(R.id.recycler_list_wrapper);
        // Waits until at least three rows exist, since rows 0 and 2 are the ones checked.
        await(() -> child(list.getRecyclerView(), 0) != null && child(list.getRecyclerView(), 2) != null);
        assertEquals("骑士团徽章", ((TextView) child(list.getRecyclerView(), 0)).getText().toString());
        // Row 0 is enabled, an unlocked privilege; row 2 is disabled, one the group's level does
        // not reach.
        assertEquals(true, child(list.getRecyclerView(), 0).isEnabled());
        assertEquals(false, child(list.getRecyclerView(), 2).isEnabled());
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/proom_privilege.png");

        synchronized (groups) {
            // The uid is removed under the same lock, so the next load finds the user outside the
            // group.
            members.remove(member);
        }
        // After refresh, the wait watches the error view's tips text rather than the rows.
        list.refresh();
        await(() -> "已不是团成员".equals(list.getErrorView().getTipsView().getText().toString()));
        // The asserted state is INVISIBLE, not GONE, so the button keeps its space in the layout
        // while unseen.
        assertEquals(View.INVISIBLE, list.getErrorView().retryButton.getVisibility());
    }

    /** The list's row at index (a number below 100), or the view with that id in its first row. */
    private static View child(RecyclerView list, int indexOrId) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Resource ids are large positive numbers, far above 100, so a small value is taken as a
        // row index: child(list, 2) gives the third row, while child(list, R.id.btn_my_privilege)
        // looks inside row 0.
        if (indexOrId < 100) {
            return list.getChildCount() > indexOrId ? list.getChildAt(indexOrId) : null;
        }
        // Returns null while the list has no rows or row 0 lacks the id, which keeps the callers'
        // waits polling.
        return list.getChildCount() > 0 ? list.getChildAt(0).findViewById(indexOrId) : null;
    }
}
