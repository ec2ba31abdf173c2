/*
 * Drives the party-room rename screen against the server run by StandInServers, and reads the
 * room's stored name back through reflection to tell whether a save reached the server. The
 * helpers split the work: prooms fetches the server's room store, open starts the screen with a
 * current name and room id as extras, save types a name and taps the top bar's right button, and
 * roomName asks the store for the name it holds. The first test needs StandInServers.start and a
 * sign-in before any screen opens, and it switches the signed-in user midway so the same room id
 * is tried by someone else. The cancel test starts no server and only checks that the left button
 * finishes the screen.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.detail.refactor.livefeature.proom.activity.ModifyProomNameActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.views.TopBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Party-room host settings: the host renames the room from the rename screen; an empty name
 * is refused on the screen, and a user who is not the room's host or admin is refused by the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyProomNameTest {

    /**
     * The store is reached through reflection on what StandInServers.call("get") returns, so its
     * public field "prooms" must exist or getField throws.
     */
    private static Object prooms() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("prooms").get(standIns);
    }

    /**
     * Calls the store's own name(String) method, so assertions check the server's copy of the name
     * and not what the screen shows.
     */
    private static String roomName(Object prooms, String prid) throws Exception {
        return (String) prooms.getClass().getMethod("name", String.class).invoke(prooms, prid);
    }

    /**
     * The extras carry the name the screen starts with and the room id a save goes to;
     * setup().visible() takes the activity through resume and attaches its window so clicks reach
     * its views.
     */
    private static ModifyProomNameActivity open(String name, String prid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyProomNameActivity.class)
                .putExtra("proom_nickname", name).putExtra("proom_id", prid);
        return Robolectric.buildActivity(ModifyProomNameActivity.class, intent).setup().visible().get();
    }

    /**
     * The text is set before the right button is tapped, because the tap saves whatever the ahd
     * EditText holds at that moment.
     */
    private static void save(ModifyProomNameActivity screen, String name) {
        ((EditText) screen.findViewById(com.kailintv.xiaotuailiao.R.id.ahd)).setText(name);
        screen.findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn).performClick();
    }

    @Test
    public void theHostRenamesTheRoomAndAnEmptyNameOrAStrangerIsRefused() throws Exception {
        StandInServers.start();
        // AppEnvLite.appContext is assigned before any screen opens, as the @Config runs a plain
        // Application rather than the app's own.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String host = StandInServers.signIn("host64");
        Object prooms = prooms();
        // open(host, "Old hall") makes a room owned by the host and returns its id, which every
        // later call and screen uses.
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "Old hall");

        ModifyProomNameActivity screen = open("Old hall", prid);
        // An empty name: one idle of the main looper runs everything posted, after which the
        // screen must still be open and the stored name unchanged.
        save(screen, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals("Old hall", roomName(prooms, prid));

        // A real name: await polls until the screen finishes; then the server holds the new name
        // and the result carries RESULT_OK with the name under proom_nickname.
        save(screen, "Night songs");
        await(screen::isFinishing);
        assertEquals("Night songs", roomName(prooms, prid));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Night songs", shadowOf(screen).getResultIntent().getStringExtra("proom_nickname"));

        // From here requests go as guest64, a user who is not the room's host, on the same room
        // id.
        StandInServers.signIn("guest64");
        ModifyProomNameActivity other = open("Night songs", prid);
        save(other, "Mine now");
        // getTextOfLatestToast is null until a toast is shown, hence the null check before
        // contains; the wait ends on a toast containing "权限", and the stored name must stay "Night
        // songs".
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("权限"));
        assertFalse(other.isFinishing());
        assertEquals("Night songs", roomName(prooms, prid));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void theCancelButtonClosesTheScreen() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // "1" is just some room id; nothing is saved, only the left button's finish is checked.
        ModifyProomNameActivity screen = open("Old hall", "1");
        ((TopBarView) screen.findViewById(com.qihoo.qchatkit.R.id.top_bar)).leftButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
