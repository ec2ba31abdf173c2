/*
 * Drives a PK invitation through the app from end to end. Reflection on the objects StandInServers
 * returns gives the host a room with a set play page and marks the signed-in guest as verified.
 * The guest then opens that room from the home's hot list. The test speaks for the room's page
 * through say, sending showLinkMicInvitationView three times with distinct callback ids, and reads
 * each reply through answered.
 */
package com.bralefen.pk;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.gamefeature.GameRoomTest.answered;
import static com.bralefen.detail.refactor.gamefeature.GameRoomTest.pageOf;
import static com.bralefen.detail.refactor.gamefeature.GameRoomTest.say;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.Screens;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.pk.dialog.MultiAcceptDialog;
import com.bralefen.home.channels.hot.HotFeedGridView;
import com.bralefen.views.H5PluginWebView;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A PK link between anchors: an anchor (his real name verified) in another anchor's live
 * room is invited by the room's page, which calls the app's bridge for the invitation view
 * (showLinkMicInvitationView); an invitation for another live shows nothing; the accept dialog
 * shows, he refuses once (the page's callback gets status 0), and accepts with video the next time
 * (status 1, mode video).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MultiPkInvitationTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theInvitedAnchorRefusesOnceThenAccepts() throws Exception {
        StandInServers.start();
        String host = StandInServers.createUser("anchor69");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, host);
        Object live = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "live69");
        // The id is read back so the later invitations can carry this live's id, and the play page
        // is set to the path that pageOf looks for once the room opens.
        String liveId = (String) live.getClass().getField("id").get(live);
        live.getClass().getField("playPage").set(live, "/web/pk/69.html");
        String invited = StandInServers.signIn("guest anchor69");
        Object users = standIns.getClass().getField("users").get(standIns);
        Field realNames = users.getClass().getDeclaredField("realNames");
        realNames.setAccessible(true);
        // The JsonObject is loaded through the users object's own class loader and filled by
        // reflection, so the entry put into realNames is of the class that loader resolves; both
        // flags are set to true.
        Object verified = users.getClass().getClassLoader().loadClass("com.google.gson.JsonObject").getConstructor().newInstance();
        for (String flag : new String[] {"iscert", "isadult"}) {
            verified.getClass().getMethod("addProperty", String.class, Boolean.class).invoke(verified, flag, true);
        }
        ((Map<String, Object>) realNames.get(users)).put(invited, verified);
        Activity home = AppStartRun.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (String name : FilesWishList.ALL) {
            // Each name in FilesWishList.ALL gets a one-byte file under the loader's load path, so
            // every listed file exists and is not empty before the room opens.
            try (FileOutputStream out = new FileOutputStream(new File(DynamicLoaderMgr.getInstance().getLoadPath(), name))) {
                out.write(1);
            }
        }
        // he opens the live from the home's hot list
        View[] name = new View[1];
        // The one-element array lets the lambda hand the found view out, since a lambda cannot
        // assign a local; the walk up its parents then reaches the HotFeedGridView cell whose
        // cover is clicked.
        await(() -> (name[0] = Screens.text(home.getWindow().getDecorView(), "anchor69")) != null);
        View cell = name[0];
        while (!(cell instanceof HotFeedGridView)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.cover_view).performClick();
        WatchesListActivity room = Screens.next(WatchesListActivity.class);
        room.getWindow().getCallback().onWindowFocusChanged(true); // the shown window gets the focus, as Android gives it
        H5PluginWebView[] page = new H5PluginWebView[1];
        // tick() runs before each check, and because of && the page is looked up only when tick()
        // returns true.
        await(() -> tick() && (page[0] = pageOf(room.getWindow().getDecorView(), "/web/pk/69.html")) != null);

        say(page[0], "showLinkMicInvitationView", "cb68", "{\"liveId\":\"other\",\"time\":30}");
        for (int i = 0; i < 10; i++) {
            tick();
        }
        // The assertion also passes when no dialog was ever shown, since instanceof is false for
        // null; the ten ticks give the app time to react to the mismatched live id.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MultiAcceptDialog);

        say(page[0], "showLinkMicInvitationView", "cb69", "{\"liveId\":\"" + liveId + "\",\"time\":30}");
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof MultiAcceptDialog && ShadowDialog.getLatestDialog().isShowing());
        MultiAcceptDialog ask = (MultiAcceptDialog) ShadowDialog.getLatestDialog();
        com.bralefen.Screens.picture(ask.getWindow().getDecorView(), "/tmp/proom_accept.png");
        ask.findViewById(R.id.cda).performClick();
        // Each invitation carries its own callback id, so the status 0 looked for here can only
        // come from the refusal of the cb69 dialog.
        await(() -> tick() && answered(page[0], "cb69", "\"status\":0"));
        assertFalse(ask.isShowing());

        say(page[0], "showLinkMicInvitationView", "cb70", "{\"liveId\":\"" + liveId + "\",\"time\":30}");
        // Checking isShowing tells the new dialog apart from the refused one, which can still be
        // the latest dialog.
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof MultiAcceptDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cdb).performClick();
        await(() -> tick() && answered(page[0], "cb70", "\"mode\":\"video\"") && answered(page[0], "cb70", "\"status\":1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
