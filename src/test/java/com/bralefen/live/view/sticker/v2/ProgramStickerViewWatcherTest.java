/*
 * Plays a viewer ordering from an anchor's programme sticker. The anchor's user and token are
 * taken by reflection from the servers' state, and two programmes, 100 and 300 beans, are added
 * over HTTP. A viewer with 150 beans then opens the first live room. Ordering the 300 one must
 * open the payment screen and leave the balance at 150; ordering the 100 one must bring it to 50.
 * A second test checks that an order answered after the dialog was dismissed leaves the dialog
 * closed without a crash.
 */
package com.bralefen.live.view.sticker.v2;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.payment.PaymentDialogActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A viewer's side (its own app run, so its own class): the anchor's programmes come with his room, as its
 * programme sticker with the least price; the viewer opens it and orders one: a programme his beans don't reach
 * opens the recharge screen and takes nothing, one they reach is paid from them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStickerViewWatcherTest {

    @Test
    public void aViewerOrdersFromTheAnchorsProgrammeSticker() throws Exception {
        StandInServers.start();
        // The first live room found for this name; its author field holds the anchor's uid.
        Object live = WatchRoomRun.liveRooms("anchor 53")[0];
        String anchor = (String) live.getClass().getField("author").get(live);
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object anchorUser = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        // The state's signIn returns a token for the anchor, used only as addProgram's cookie; the
        // app itself signs in later as the viewer.
        String token = (String) state.getClass().getMethod("signIn", anchorUser.getClass()).invoke(state, anchorUser);
        addProgram(token, "唱一首歌", 100);
        addProgram(token, "跳支舞", 300);
        String viewer = StandInServers.signIn("viewer 53");
        // 150 beans reach the 100 programme but not the 300 one.
        StandInServers.setBalance(viewer, 150);
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        // A one-element array lets the await lambda store the view it finds.
        View[] sticker = new View[1];
        // tick() runs on every pass, before the sticker is looked up.
        await(() -> tick() && (sticker[0] = room.findViewById(R.id.dal)) != null && sticker[0].isShown());
        // The sticker shows the lowest price of the two, 100.
        assertEquals("100", ((TextView) room.findViewById(R.id.ecs)).getText().toString());
        room.findViewById(R.id.bhw).performClick();
        RecyclerView list = sticker[0].findViewById(com.qihoo.qchatkit.R.id.rv);
        await(() -> tick() && list.getChildCount() == 2);
        Screens.picture(room.getWindow().getDecorView(), "/tmp/program-sticker.png");

        // Row 1 is the 300-bean programme, as the order button's text then confirms.
        list.getChildAt(1).findViewById(R.id.ea9).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("300 豆 请TA表演", ((TextView) order.findViewById(R.id.ehm)).getText().toString());
        tick();
        Screens.picture(order.getWindow().getDecorView(), "/tmp/program-order.png");
        order.findViewById(R.id.ehm).performClick();
        // Once the dialog closes, the app has started the payment screen and the server has taken
        // nothing, since 300 > 150.
        await(() -> tick() && !order.isShowing());
        assertEquals(PaymentDialogActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(150, StandInServers.balance(viewer));

        room.findViewById(R.id.bhw).performClick();
        await(() -> tick() && list.getChildCount() == 2);
        // Row 0 is the 100-bean programme: 150 - 100 leaves the 50 awaited below.
        list.getChildAt(0).findViewById(R.id.ea9).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ehm).performClick();
        await(() -> tick() && StandInServers.balance(viewer) == 50);
    }

    @Test
    public void anOrderAnsweredAfterTheProgrammesWentDoesNotCrash() throws Exception {
        StandInServers.start();
        StandInServers.signIn("viewer 53b");
        // The watcher is built on a bare activity; the item carries only an id, which is enough to
        // open its order dialog.
        ProgramStickerViewWatcher watcher = new ProgramStickerViewWatcher(Robolectric.buildActivity(Activity.class).setup().get());
        ProgramItem item = new ProgramItem();
        item.setProgramId("1");
        watcher.showProgramDialog(item);
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.ehm).performClick();
        // the anchor's programmes go (the list comes empty, so the sticker drops its dialog) before the answer
        watcher.dismissDialog();
        StandInServers.settle();
        assertFalse(order.isShowing());
    }

    /** The anchor adds a programme as his program page does (/Program/add with his token). */
    private static void addProgram(String token, String name, int amount) throws Exception {
        // StandInServers.start() supplies the server's base URL that "/Program/add" is appended
        // to.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandInServers.start() + "/Program/add").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "token=" + token);
        // A form-encoded body; the name is URL-encoded as UTF-8, so the encoded text is plain
        // ASCII for getBytes.
        c.getOutputStream().write(("programName=" + java.net.URLEncoder.encode(name, "UTF-8") + "&amount=" + amount).getBytes());
        // HttpURLConnection does not finish the request until the response is read, and reading it
        // in full waits for the server to store the programme.
        c.getInputStream().readAllBytes();
    }
}
