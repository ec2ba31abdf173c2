package com.bralefen.proom.link;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.openPartyRoom;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.PlayView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Going on the mic in a party room: from the app's start a viewer (his real name verified)
 * enters a party room and taps an empty seat; the server finds no application of his, the camera
 * preview opens; he picks voice and agrees, and his application waits in the room's queue on the
 * server; the mic item beside the chat (the link control's) while he waits withdraws it, and he applies again. The host's accept
 * comes to the room's chat as message 239: one for another applicant leaves him waiting, his own
 * publishes his stream on the link engine, whose sn connects him: he is on the mic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProomLinkApplyTest {

    private Object prooms;
    private String prid;
    private Map<String, String> applies;
    private Object room;
    private String viewer;
    private ProomLinkGroup group;
    private View decor;

    /** The viewer applies for the mic of a room hosted by another user; his application waits. */
    @SuppressWarnings("unchecked")
    private void enter() throws Exception {
        StandInServers.start();
        String host = StandInServers.createUser("host63");
        viewer = StandInServers.signIn("viewer63");
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        Field realNames = users.getClass().getDeclaredField("realNames");
        realNames.setAccessible(true);
        Object verified = users.getClass().getClassLoader().loadClass("com.google.gson.JsonObject").getConstructor().newInstance();
        for (String flag : new String[] {"iscert", "isadult"}) {
            verified.getClass().getMethod("addProperty", String.class, Boolean.class).invoke(verified, flag, true);
        }
        ((Map<String, Object>) realNames.get(users)).put(viewer, verified);
        prooms = standIns.getClass().getField("prooms").get(standIns);
        prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "mic63");
        room = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(prid);
        applies = (Map<String, String>) room.getClass().getField("applies").get(room);
        WatchesListActivity screen = openPartyRoom(AppStartRun.launch(), prid, host);
        // the link libraries were downloaded
        for (String name : FilesWishList.REQUIRED) {
            try (FileOutputStream out = new FileOutputStream(new File(DynamicLoaderMgr.getInstance().getLoadPath(), name))) {
                out.write(1);
            }
        }
        decor = screen.getWindow().getDecorView();
        await(() -> tick() && shown(decor).contains("host63")
                && ((List<?>) StandInServers.link("members", prid)).contains(viewer));
        group = find(decor, PlayView.class).proomLinkGroup;
    }

    /** He taps an empty seat and applies for it with voice; his application waits in the queue. */
    private void applyForASeat() throws Exception {
        emptySeat(decor).performClick();
        await(() -> tick() && group.getCameraPreviewDialog() != null && group.getCameraPreviewDialog().isShowing());
        com.bralefen.Screens.picture(group.getCameraPreviewDialog().getWindow().getDecorView(), "/tmp/proom-preview.png");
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
        enter();
        applyForASeat();
        // the mic item of the chat's link control, while he waits, withdraws his application
        View mic = decor.findViewById(R.id.bfk);
        assertTrue(mic.isShown());
        mic.performClick();
        await(() -> !group.isApplying());
        synchronized (prooms) {
            assertFalse(applies.containsKey(viewer));
        }
        assertTrue(group.getCameraPreviewDialog() == null);

        applyForASeat();
        String other = StandInServers.createUser("other63");
        synchronized (prooms) {
            applies.put(other, "L63"); // another viewer's application
        }
        assertTrue((Boolean) prooms.getClass().getMethod("accept", String.class, String.class).invoke(prooms, prid, other));
        for (int i = 0; i < 20; i++) {
            tick();
            Thread.sleep(20);
        }
        assertTrue(group.isApplying());
        assertTrue(group.getHostInEngine() == null);

        assertTrue((Boolean) prooms.getClass().getMethod("accept", String.class, String.class).invoke(prooms, prid, viewer));
        await(() -> tick() && group.isLinking());
        assertNotNull(group.getHostInEngine());
        Map<String, String> onMic = (Map<String, String>) room.getClass().getField("onMic").get(room);
        synchronized (prooms) {
            assertFalse(onMic.get(viewer).isEmpty());
            assertFalse(applies.containsKey(viewer));
        }
    }

    /** The first empty seat shown (its tap applies for it). */
    private static View emptySeat(View v) {
        View.OnClickListener tap = shadowOf(v).getOnClickListener();
        if (v.isShown() && tap != null && tap.getClass().getName().contains("ProomSeatEmptyView")) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = emptySeat(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
