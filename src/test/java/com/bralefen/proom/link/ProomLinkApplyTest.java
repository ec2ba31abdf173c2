package com.bralefen.proom.link;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 63, going on the mic in a party room: the viewer taps the mic button, the server finds no
 * application of his, the camera preview opens; he picks voice and agrees, and his application
 * waits in the room's queue on the server. Once the host accepts it (message 239, as the room
 * feature hands it on), his stream is published on the link engine and its sn connects him: he is
 * on the mic. The mic button while he waits withdraws his application instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProomLinkApplyTest {

    private Object prooms;
    private String prid;
    private Map<String, String> applies;
    private Object room;
    private String viewer;
    private ProomLinkGroup group;

    /** The viewer applies for the mic of a room hosted by another user; his application waits. */
    @SuppressWarnings("unchecked")
    private void apply() throws Exception {
        AppStartRun.launch();
        String host = StandInServers.createUser("host63");
        viewer = StandInServers.signIn("viewer63");
        Object standIns = StandInServers.call("get");
        prooms = standIns.getClass().getField("prooms").get(standIns);
        prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "mic63");
        room = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(prid);
        applies = (Map<String, String>) room.getClass().getField("applies").get(room);
        // the link libraries were downloaded
        for (String name : FilesWishList.REQUIRED) {
            try (FileOutputStream out = new FileOutputStream(new File(DynamicLoaderMgr.getInstance().getLoadPath(), name))) {
                out.write(1);
            }
        }

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        group = new ProomLinkGroup();
        group.setActivity(screen);
        group.setupRoom(prid, "live63", true);
        group.setAnchorUid(host);

        group.toggleLink();
        await(() -> group.getCameraPreviewDialog() != null && group.getCameraPreviewDialog().isShowing());
        group.getCameraPreviewDialog().findViewById(R.id.bc0).performClick();
        group.getCameraPreviewDialog().findViewById(R.id.u1).performClick();
        await(group::isApplying);
        synchronized (prooms) {
            assertNotNull(applies.get(viewer));
            assertEquals(applies.get(viewer), group.getLinkStateManager().getLinkId());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theViewerGoesOnTheMicOnceTheHostAccepts() throws Exception {
        apply();
        assertTrue((Boolean) prooms.getClass().getMethod("accept", String.class, String.class).invoke(prooms, prid, viewer));
        group.onLinkAccepted(viewer);

        await(group::isLinking);
        assertNotNull(group.getHostInEngine());
        Map<String, String> onMic = (Map<String, String>) room.getClass().getField("onMic").get(room);
        synchronized (prooms) {
            assertFalse(onMic.get(viewer).isEmpty());
            assertFalse(applies.containsKey(viewer));
        }
    }

    @Test
    public void theViewerWithdrawsHisApplication() throws Exception {
        apply();
        group.toggleLink();
        await(() -> !group.isApplying());
        synchronized (prooms) {
            assertFalse(applies.containsKey(viewer));
        }
        assertTrue(group.getCameraPreviewDialog() == null);
    }
}
