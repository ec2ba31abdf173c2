/*
 * Seeds a group in the StandInServers groups state by reflection and records when members last
 * spoke. It then opens GroupActiveMarkActivity for the group id and inspects the rows of
 * GroupActiveMarksAdapter. setUp must run first, because createGroup and spoke call through the
 * groups field it reads. The first test checks the leading row and the sections found by name,
 * then checks that clicking a section header inserts its members after it. The second test signs
 * in a non-member and expects the error container to show.
 */
package com.qihoo.qchatkit.activity;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.adapter.GroupActiveMarksAdapter;
import com.qihoo.qchatkit.bean.GroupActiveMarkItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A group's activity marks: the page lists the members by when they last spoke (the most
 * active first, then the sections) from the group server; a header opens its members; a user
 * outside the group gets the server's refusal and the error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupActiveMarkTest {
    /**
     * One day in milliseconds (86,400,000), the same unit as the times passed to spoke.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Object groups;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        groups = standIns.getClass().getField("groups").get(standIns);
    }

    @Test
    public void membersAreListedByActivityAndAHeaderOpensItsMembers() throws Exception {
        String talker = StandInServers.signIn("talker95");
        String quiet = StandInServers.signIn("quiet95");
        String owner = StandInServers.signIn("owner95");
        String gid = createGroup(owner, talker, quiet);
        // One member spoke an hour ago; the other spoke ten days ago (864,000,000 ms).
        spoke(gid, talker, System.currentTimeMillis() - 3600 * 1000);
        spoke(gid, quiet, System.currentTimeMillis() - 10 * DAY);

        GroupActiveMarkActivity activity = open(gid);
        RecyclerView list = activity.findViewById(R.id.rv_group_active_marks);
        GroupActiveMarksAdapter adapter = (GroupActiveMarksAdapter) list.getAdapter();
        // Rows arrive asynchronously, so this waits until more than one row is shown.
        await(() -> adapter.getItemCount() > 1);

        List<GroupActiveMarkItemBean> rows = adapter.getData();
        // The leading row has type 1 and carries the most recent speaker, flagged isActiveFirst.
        assertEquals(1, rows.get(0).type);
        assertEquals(talker, rows.get(0).activeMarkBean.uid);
        assertTrue(rows.get(0).activeMarkBean.getExtends().active_mark.isActiveFirst);
        // The active section lists the talker first, at level 4.
        GroupActiveMarkItemBean active = section(rows, R.string.group_member_active_active);
        assertEquals(talker, active.sectionList.get(0).activeMarkBean.uid);
        assertEquals(4, active.sectionList.get(0).activeMarkBean.getExtends().active_mark.level);
        // After ten days of silence the quiet member sits in the week section, which allows
        // kicking, and the three-day section stays empty.
        GroupActiveMarkItemBean week = section(rows, R.string.group_member_active_not_send_a_week);
        assertEquals(1, week.sectionList.size());
        assertEquals(quiet, week.sectionList.get(0).activeMarkBean.uid);
        assertTrue(week.allowKick);
        assertEquals(0, section(rows, R.string.group_member_active_not_send_three_days).sectionList.size());

        // a header opens its members below it
        int before = adapter.getItemCount();
        // A fixed 1080x10000 measure and layout binds every row, so
        // findViewHolderForAdapterPosition can return the header.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        // rows is the adapter's data list, so indexOf gives the header's adapter position.
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(rows.indexOf(week));
        header.itemView.performClick();
        // Runs the work posted by the click before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // One more item, the week section's single member, now placed right after its header.
        assertEquals(before + 1, adapter.getItemCount());
        assertEquals(quiet, adapter.getItem(rows.indexOf(week) + 1).activeMarkBean.uid);
    }

    @Test
    public void aUserOutsideTheGroupGetsTheRefusal() throws Exception {
        String owner = StandInServers.signIn("owner95b");
        // The owner creates a group with no members, then a different user signs in and opens it.
        String gid = createGroup(owner);
        StandInServers.signIn("stranger95");

        GroupActiveMarkActivity activity = open(gid);
        await(() -> "不在群中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_error_container).getVisibility());
    }

    /**
     * Opens the activity with the gid parsed into a long chat_id extra, so gid must hold a number.
     */
    private GroupActiveMarkActivity open(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActiveMarkActivity.class);
        intent.putExtra("chat_id", Long.parseLong(gid));
        return Robolectric.buildActivity(GroupActiveMarkActivity.class, intent).setup().get();
    }

    /**
     * Returns the type-3 row whose sectionName equals the given string resource, and fails the
     * test when none matches.
     */
    private static GroupActiveMarkItemBean section(List<GroupActiveMarkItemBean> rows, int name) {
        String text = RuntimeEnvironment.getApplication().getString(name);
        for (GroupActiveMarkItemBean row : rows) {
            if (row.type == 3 && text.equals(row.sectionName)) {
                return row;
            }
        }
        throw new AssertionError("no section " + text);
    }

    /**
     * Creates a group named marks with the given owner and members through the groups state,
     * passing false for its boolean, and returns its gid.
     */
    private String createGroup(String owner, String... members) throws Exception {
        Object g = groups.getClass().getMethod("createGroup", String.class, String.class, boolean.class, String[].class)
                .invoke(groups, owner, "marks", false, members);
        return (String) g.getClass().getField("gid").get(g);
    }

    /**
     * Records a speak time, in milliseconds, for a member of the group.
     */
    private void spoke(String gid, String uid, long time) throws Exception {
        groups.getClass().getMethod("spoke", String.class, String.class, long.class).invoke(groups, gid, uid, time);
    }
}
