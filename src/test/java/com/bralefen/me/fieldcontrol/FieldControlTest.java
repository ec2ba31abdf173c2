/*
 * Checks that an anchor can see and remove room managers. The test puts two managers for the
 * signed-in anchor into the server's `admins` map, launches the app and goes from the Me tab into
 * settings and then the "场控管理" page, whose list must show both. The first removal dialog is
 * cancelled, and the second is confirmed. The result is checked in three places: the toast, the
 * list rows and the server's own map. `removeOnRow` finds a row by the text it shows.
 */
package com.bralefen.me.fieldcontrol;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.me.SettingActivity;
import com.bralefen.user.UserScreens;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor's room managers: from the settings the anchor sees the managers the server
 * keeps, a removal cancelled leaves them, and one confirmed removes that manager on the server and
 * from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FieldControlTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorRemovesAManager() throws Exception {
        StandInServers.start();
        String anchor = StandInServers.signIn("anchor51");
        String first = StandInServers.createUser("adminA51");
        String second = StandInServers.createUser("adminB51");
        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        // The map is read through reflection and kept by reference, so the later assertion sees
        // what the server changed. Every access here is wrapped in a lock on it, so the test's
        // reads and writes don't interleave with the server's.
        Map<String, List<String>> admins = (Map<String, List<String>>) live.getClass().getField("admins").get(live);
        synchronized (admins) {
            // The list is wrapped in an `ArrayList` because `List.of` alone is unmodifiable and
            // could not be removed from in place.
            admins.put(anchor, new ArrayList<>(List.of(first, second)));
        }

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        // The view `eia` exists only once the Me tab's content is in place, so this polls until
        // `findViewById` stops returning null.
        await(() -> main.findViewById(R.id.eia) != null);
        main.findViewById(R.id.eia).performClick();
        tap(open(SettingActivity.class), "场控管理");
        FieldControlActivity page = Screens.next(FieldControlActivity.class);
        ListView list = page.findViewById(R.id.list_view);
        // The list fills only after the server answers, so this waits for both rows.
        await(() -> list.getChildCount() == 2);
        List<String> shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.contains("adminA51") && shown.contains("adminB51"));

        removeOnRow(list, "adminA51");
        // Cancelling dismisses the dialog without confirming. The next call would throw if the row
        // had gone, so it also proves nothing was removed.
        ShadowDialog.getLatestDialog().cancel();
        removeOnRow(list, "adminA51");
        UserScreens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> list.getChildCount() == 1);
        assertEquals("已取消房管", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(list).contains("adminA51"));
        synchronized (admins) {
            // The server keeps exactly the second manager, in a list of one.
            assertEquals(List.of(second), admins.get(anchor));
        }
    }

    /** Taps the remove button of the row that shows the name. */
    private static void removeOnRow(ListView list, String name) {
        // Only the attached children are scanned, which covers both rows here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).contains(name)) {
                row.findViewById(R.id.tv_action).performClick();
                return;
            }
        }
        // If no row shows the name, the test fails and the message names what it looked for.
        throw new AssertionError("no row of " + name);
    }
}
