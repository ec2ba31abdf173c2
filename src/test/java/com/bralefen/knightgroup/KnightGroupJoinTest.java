package com.bralefen.knightgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.fansgroup.JoinFansGroupTest;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupListActivity;
import com.bralefen.knightgroup.activities.KnightGroupOtherActivity;
import com.bralefen.live.LiveRun;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Joining a knight group: a user in no group opens the hall from the Me page, opens a
 * group from it and applies: a group that takes applications leaves the user waiting (the button
 * says so and takes no second tap); one that lets everyone in joins the user at once, and the hall
 * hands over to the user's own group page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KnightGroupJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void anOpenGroupTakesTheUserInAtOnce() throws Exception {
        StandInServers.start();
        Object groups = GroupArriveRecordTest.groups();
        Object closed = create(groups, "Guarded75", 1);
        Object open = create(groups, "Open75", 0);
        String uid = StandInServers.signIn("knight75");

        Activity main = AppStartRun.launch();
        main.findViewById(com.kailintv.xiaotuailiao.R.id.p6).performClick();
        await(() -> tick() && main.findViewById(com.kailintv.xiaotuailiao.R.id.nickname) != null
                && "knight75".contentEquals(((TextView) main.findViewById(com.kailintv.xiaotuailiao.R.id.nickname)).getText()));
        main.findViewById(com.kailintv.xiaotuailiao.R.id.w5).performClick();
        KnightGroupListActivity hall = openHeld(groups, KnightGroupListActivity.class);

        KnightGroupOtherActivity guarded = openGroup(groups, hall, "Guarded75");
        TextView apply = guarded.findViewById(R.id.tv_other_apply);
        apply.performClick();
        await(() -> tick() && !apply.isEnabled());
        assertEquals(guarded.getString(R.string.recruit_applied), apply.getText().toString());
        synchronized (groups) {
            assertTrue(((Set<String>) closed.getClass().getField("applicants").get(closed)).contains(uid));
            assertFalse(((Set<String>) closed.getClass().getField("members").get(closed)).contains(uid));
        }

        KnightGroupOtherActivity welcoming = openGroup(groups, hall, "Open75");
        welcoming.findViewById(R.id.tv_other_apply).performClick();
        await(() -> tick() && welcoming.isFinishing());
        LiveRun.next(KnightGroupBelongsActivity.class);
        assertTrue(hall.isFinishing());
        synchronized (groups) {
            assertTrue(((Set<String>) open.getClass().getField("members").get(open)).contains(uid));
        }
    }

    @Test
    public void aTurnedGroupPageShowsTheGroupOnce() throws Exception {
        StandInServers.start();
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), KnightGroupOtherActivity.class).putExtra("groupId", 1);
        org.robolectric.android.controller.ActivityController<KnightGroupOtherActivity> page = Robolectric.buildActivity(KnightGroupOtherActivity.class, open).setup();
        // the phone is turned: the screen is built again from its saved state
        page.recreate();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.bralefen.knightgroup.fragment.GroupOtherFragment).count());
    }

    private static Object create(Object groups, String name, int applyButtonType) throws Exception {
        return groups.getClass().getMethod("create", String.class, String.class, int.class)
                .invoke(groups, StandInServers.createUser("colonel " + name), name, applyButtonType);
    }

    /** Opens the screen of the class the app starts next while the stand-in is held (it answers once the screen is up). */
    private static <T extends Activity> T openHeld(Object groups, Class<T> screen) {
        Intent intent = LiveRun.next(screen);
        synchronized (groups) {
            return Robolectric.buildActivity(screen, intent).setup().visible().get();
        }
    }

    /** Taps the hall's row of the named group; the group's page it opens, once it shows the group. */
    private static KnightGroupOtherActivity openGroup(Object groups, KnightGroupListActivity hall, String name) throws Exception {
        View[] row = new View[1];
        await(() -> tick() && (row[0] = row(hall.getWindow().getDecorView(), name)) != null);
        JoinFansGroupTest.picture(hall.getWindow().getDecorView(), "/tmp/hall.png");
        row[0].performClick();
        KnightGroupOtherActivity page = openHeld(groups, KnightGroupOtherActivity.class);
        await(() -> tick() && name.contentEquals(((TextView) page.findViewById(R.id.tv_other_name)).getText()));
        JoinFansGroupTest.picture(page.getWindow().getDecorView(), "/tmp/other.png");
        return page;
    }

    /** The shown, tappable text view whose text holds the name. */
    private static View row(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().contains(name)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
