/*
 * Drives the app under Robolectric as the anchor removing a fan from their own fans group.
 * ownGroup writes the club into the StandInServers state, and openOwnGroup goes from launch to
 * PersonalFansGroupActivity. more lays out the screen so the member tab's "more" button can be
 * found. The operations list is opened twice: cancelling keeps the fan as a member, and confirming
 * removes them, which is checked through JoinFansGroupTest.isMember. ownGroup, openOwnGroup and
 * group are public static helpers.
 */
package com.bralefen.fansgroup.member;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.fansgroup.JoinFansGroupTest;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.R;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.google.android.material.tabs.TabLayout;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The members of a fans group: the anchor opens the group from the Me page's anchor tab,
 * picks "remove" on a member's row and confirms; cancelling the confirmation keeps the member,
 * confirming removes them on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoveMemberTest {

    @Test
    public void theAnchorRemovesAMember() throws Exception {
        StandInServers.start();
        String fan = StandInServers.createUser("fan74m");
        String anchor = StandInServers.signIn("anchor74m");
        ownGroup(anchor, "group74m", fan);
        PersonalFansGroupActivity screen = openOwnGroup();
        ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabAt(0).view.performClick();
        await(() -> tick() && more(screen) != null);
        // Saves a picture of the whole window to the given path.
        JoinFansGroupTest.picture(screen.getWindow().getDecorView(), "/tmp/members.png");

        openOperations(screen);
        // Item 0 of the two-item operation list opens a CustomDialogNew confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        tick();
        // After cancelling and one tick, the fan must still be a member.
        assertTrue(JoinFansGroupTest.isMember(anchor, fan));

        openOperations(screen);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).okButton.performClick();
        // Polls until the success toast text appears; only then is the server checked.
        await(() -> tick() && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JoinFansGroupTest.isMember(anchor, fan));
    }

    /** The anchor's fans group on the stand-in, with these members (the test's input). */
    @SuppressWarnings("unchecked")
    public static void ownGroup(String anchor, String name, String... members) throws Exception {
        // The state object holds the clubs map keyed by anchor uid.
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        // Built by reflection from standin.State$Circle, with id "club" plus the anchor, so it
        // matches the ids used by the other tests.
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, name);
        // With no members given, the group is created empty.
        for (String m : members) {
            ((Set<String>) club.getClass().getField("members").get(club)).add(m);
        }
        // put replaces any club already stored for this anchor. The write holds state's monitor,
        // as the other writers of clubs do.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }
    }

    /** From the app's start, the Me page's anchor tab and its fans-group entry: the anchor's own group, its five tabs shown. */
    public static PersonalFansGroupActivity openOwnGroup() throws Exception {
        // The app starts, then three views of main are clicked in turn, each only after it exists.
        // Screens.next takes the PersonalFansGroupActivity started by the last click.
        Activity main = AppStartRun.launch();
        main.findViewById(com.kailintv.xiaotuailiao.R.id.p6).performClick();
        await(() -> main.findViewById(com.kailintv.xiaotuailiao.R.id.e48) != null);
        main.findViewById(com.kailintv.xiaotuailiao.R.id.e48).performClick();
        await(() -> main.findViewById(com.kailintv.xiaotuailiao.R.id.w3) != null);
        main.findViewById(com.kailintv.xiaotuailiao.R.id.w3).performClick();
        PersonalFansGroupActivity screen = Screens.next(PersonalFansGroupActivity.class);
        // Five tabs show that the group screen has finished loading.
        await(() -> tick() && ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabCount() == 5);
        return screen;
    }

    /** The page the group shows under its tabs. */
    public static PersonalFansGroupFragment group(FragmentActivity screen) {
        // Returns the first PersonalFansGroupFragment among the activity's top-level fragments.
        // When there is none it throws an AssertionError, so callers fail with a message instead
        // of a null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFansGroupFragment) return (PersonalFansGroupFragment) f;
        }
        throw new AssertionError("no fans group page");
    }

    /** The "more" button of the first member row that has one, once laid out. */
    private static View more(FragmentActivity screen) {
        View root = screen.getWindow().getDecorView();
        // 720 x 1280 px is 360 x 640 dp at xhdpi, the configured qualifiers. Measuring and laying
        // out first is what lets isShown below report true.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Only the first MemberFragment with a view is looked at. It returns null when that
        // fragment's button is missing or hidden, so an await keeps polling.
        for (Fragment f : group(screen).getChildFragmentManager().getFragments()) {
            if (f instanceof MemberFragment && f.getView() != null) {
                View more = f.getView().findViewById(R.id.layout_more);
                return more != null && more.isShown() ? more : null;
            }
        }
        return null;
    }

    private static void openOperations(FragmentActivity screen) {
        // Throws if no shown button exists. The tick lets the click's list dialog appear, and the
        // assertion pins it to two entries.
        more(screen).performClick();
        tick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, list.getListView().getCount());
    }
}
