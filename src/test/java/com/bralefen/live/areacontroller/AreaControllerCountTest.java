package com.bralefen.live.areacontroller;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's admins: from its live's more menu the anchor opens "my field control", which
 * lists the admins the anchor appointed; revoking one (after its confirmation) takes that user off
 * the list on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AreaControllerCountTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorRevokesAnAdminFromTheMoreMenu() throws Exception {
        String anchor = LiveRun.verifiedAnchor("anchor51");
        String first = StandInServers.createUser("adminA51");
        Map<String, List<String>> admins = (Map<String, List<String>>) LiveRun.live("admins");
        synchronized (admins) {
            admins.put(anchor, new ArrayList<>(List.of(first, StandInServers.createUser("adminB51"))));
        }
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "场控直播51");

        live.findViewById(R.id.bzn).performClick();
        LiveRun.popup().findViewById(R.id.live_more_field_control).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        await(() -> LiveRun.text(list.getWindow().getDecorView(), "adminB51") != null);
        assertNotNull(LiveRun.text(list.getWindow().getDecorView(), "adminA51"));

        // the first row is adminA51's: its revoke button
        list.getWindow().getDecorView().findViewById(R.id.tv_action).performClick();
        LiveRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> {
            synchronized (admins) {
                return !admins.get(anchor).contains(first);
            }
        });
        assertEquals(1, admins.get(anchor).size());
    }
}
