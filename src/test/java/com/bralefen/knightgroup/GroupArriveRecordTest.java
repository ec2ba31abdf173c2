package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.knightgroup.fragment.arrive.GroupArriveRecordFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 76, the arrival log: a member of a knight group sees the group's arrivals, newest first, with
 * the room type and time, the sponsor apart from the other members who came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupArriveRecordTest {

    @Test
    public void aMemberSeesTheGroupsArrivals() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object groups = standIns.getClass().getField("knightGroups").get(standIns);
        String colonel = StandInServers.signIn("colonel76a");
        String knight = StandInServers.createUser("knight76a");
        Object group = groups.getClass().getMethod("create", String.class, String.class, int.class).invoke(groups, colonel, "Echo", 0);
        java.lang.reflect.Method arrive = groups.getClass().getMethod("arrive", group.getClass(), int.class, boolean.class, String.class, boolean.class, String[].class);
        arrive.invoke(groups, group, 1, false, "2026-12-01 20:00", false, new String[]{colonel});
        arrive.invoke(groups, group, 2, true, "2026-12-02 21:30", true, new String[]{colonel, knight});

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupArriveRecordFragment fragment = GroupArriveRecordFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getRlw().getRecyclerView();
        await(() -> rows(list) == 2);

        View newest = list.getChildAt(0);
        assertEquals("派对房", ((TextView) newest.findViewById(R.id.room_type_text)).getText().toString());
        assertEquals("2026-12-02 21:30", ((TextView) newest.findViewById(R.id.date_view)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.sponsor_avatar).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.participator_avatar_1).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.participator_avatar_2).getVisibility());

        View older = list.getChildAt(1);
        assertEquals("主播", ((TextView) older.findViewById(R.id.room_type_text)).getText().toString());
        assertEquals(View.GONE, older.findViewById(R.id.sponsor_avatar).getVisibility());
        assertEquals(View.VISIBLE, older.findViewById(R.id.participator_avatar_1).getVisibility());
    }

    private static int rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.room_type_text) != null) {
                n++;
            }
        }
        return n;
    }
}
