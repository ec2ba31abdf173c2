/*
 * Drives the VIP tab of an anchor's own fans group through its UI and checks the server's state by
 * reflection. Both tests build the group with RemoveMemberTest.ownGroup and open it with
 * openOwnGroup. They then switch to the fifth tab, wait until the VIP view is laid out and
 * visible, tap the third seat's name and wait for the EditVipName dialog. The first test enters a
 * Latin name, then a Chinese one, and reads the saved name back through vipName. The second seeds
 * a seven-character name and checks that the editor shows only its first five.
 */
package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.bralefen.StandInServers;
import com.bralefen.fansgroup.member.RemoveMemberTest;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.fansgroup.vips.FansGroupVipFragment;
import com.google.android.material.tabs.TabLayout;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP names of a fans group: the anchor opens the group from the Me page's anchor tab
 * and, on its VIP tab, taps a seat's name to rename it. A name that is not 1 to 5 Chinese
 * characters is refused before any request; a good one is saved on the server and the seat shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditVipNameTest {

    @Test
    public void theAnchorRenamesAVipSeat() throws Exception {
        StandInServers.start();
        String fan = StandInServers.createUser("fan74v");
        String anchor = StandInServers.signIn("vipanchor74");
        RemoveMemberTest.ownGroup(anchor, "group74v", fan);
        Object standIns = StandInServers.call("get");
        Object fansGroups = standIns.getClass().getField("fansGroups").get(standIns);
        PersonalFansGroupActivity screen = RemoveMemberTest.openOwnGroup();
        ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabAt(4).view.performClick();
        // getTabAt(4) is the fifth tab. Its content appears asynchronously, so the wait polls with
        // tick() until the VIP fragment has a view and its h2 child is visible.
        await(() -> tick() && vipTab(screen) != null && vipTab(screen).findViewById(R.id.h2).getVisibility() == View.VISIBLE);
        // Draws the screen to a PNG for looking at by hand; no assertion reads it.
        JoinFansGroupTest.picture(screen.getWindow().getDecorView(), "/tmp/vip.png");

        // the third seat's name
        vipTab(screen).findViewById(R.id.g2).performClick();
        DialogFragment[] editor = new DialogFragment[1];
        // Assigning inside the wait keeps the dialog that was found. It is looked up by the tag
        // EditVipName in the group fragment's child manager, and it needs a view before its fields
        // can be found.
        await(() -> tick() && (editor[0] = (DialogFragment) RemoveMemberTest.group(screen).getChildFragmentManager()
                .findFragmentByTag("EditVipName")) != null && editor[0].getView() != null);
        View root = editor[0].getView();
        JoinFansGroupTest.picture(editor[0].getDialog().getWindow().getDecorView(), "/tmp/vipname.png");
        EditText name = root.findViewById(R.id.C);
        View confirm = root.findViewById(R.id.k);

        // "Tie" is Latin letters, outside the 1-to-5 Chinese character rule, so string D is
        // toasted and seat 3 on the server stays null.
        name.setText("Tie");
        confirm.performClick();
        tick();
        assertEquals(screen.getString(R.string.D), ShadowToast.getTextOfLatestToast());
        assertNull(vipName(fansGroups, anchor, 3));

        // 铁粉 is two Chinese characters and passes. The wait ends on the success toast; after it
        // the server holds the name, and the seat's i2 text updates.
        name.setText("铁粉");
        confirm.performClick();
        await(() -> tick() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("铁粉", vipName(fansGroups, anchor, 3));
        await(() -> tick() && "铁粉".contentEquals(((TextView) vipTab(screen).findViewById(R.id.i2)).getText()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSeatNamedBeyondFiveCharactersOpensItsEditor() throws Exception {
        StandInServers.start();
        String fan = StandInServers.createUser("fan74w");
        String anchor = StandInServers.signIn("vipanchor74w");
        RemoveMemberTest.ownGroup(anchor, "group74w", fan);
        Object standIns = StandInServers.call("get");
        Object fansGroups = standIns.getClass().getField("fansGroups").get(standIns);
        // the third seat's name, saved on the server before names were capped at five
        ((Map<String, String[]>) fansGroups.getClass().getField("vipNames").get(fansGroups))
                .put(anchor, new String[]{null, null, "至尊守护铁粉团", null, null, null, null, null, null});
        // The seeded array has nine slots; index 2 holds the name of the third seat, the one g2
        // opens.
        PersonalFansGroupActivity screen = RemoveMemberTest.openOwnGroup();
        ((TabLayout) screen.findViewById(R.id.fans_group_tabs)).getTabAt(4).view.performClick();
        await(() -> tick() && vipTab(screen) != null && vipTab(screen).findViewById(R.id.h2).getVisibility() == View.VISIBLE);

        vipTab(screen).findViewById(R.id.g2).performClick();
        DialogFragment[] editor = new DialogFragment[1];
        await(() -> tick() && (editor[0] = (DialogFragment) RemoveMemberTest.group(screen).getChildFragmentManager()
                .findFragmentByTag("EditVipName")) != null && editor[0].getView() != null);
        // The editor fills in the saved name cut to its first five characters: seven characters go
        // in, and 至尊守护铁 comes out.
        assertEquals("至尊守护铁", ((EditText) editor[0].getView().findViewById(R.id.C)).getText().toString());
    }

    /**
     * Reads a seat's saved name by reflection on the server object. It is null when no name is
     * saved, as after the refused attempt.
     */
    private static String vipName(Object fansGroups, String anchor, int seat) throws Exception {
        return (String) fansGroups.getClass().getMethod("vipName", String.class, int.class).invoke(fansGroups, anchor, seat);
    }

    /**
     * Lays out the whole window at 720 by 1280 pixels (360 by 640 dp at xhdpi's double density) so
     * its views are placed before visibility checks and clicks. It then returns the view of the
     * first FansGroupVipFragment among the group's child fragments, or null until one is attached.
     */
    private static View vipTab(PersonalFansGroupActivity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (Fragment tab : RemoveMemberTest.group(screen).getChildFragmentManager().getFragments()) {
            if (tab instanceof FansGroupVipFragment) return tab.getView();
        }
        return null;
    }
}
