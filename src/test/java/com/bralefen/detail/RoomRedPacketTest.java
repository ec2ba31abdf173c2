package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.ui.WorldRedpackageFlyView;
import com.kailintv.xiaotuailiao.R;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red packets in a room: a room's popularity packet (chat 275 over the long connection) pops
 * up in the room a viewer watches, who opens it and gets its coins; one taken already is refused.
 * The home's flying world red packet lists the world packets out; a tap on one opens its room, which the
 * packet reaches through the anchor's pocket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRedPacketTest {

    private static Object packets;
    private static Object link;

    /** The sender puts out a popularity packet in the room, and the server tells the room (275). */
    private static String renqi(String sender, String roomId, String anchor, long amount, int shares, long lasts) throws Exception {
        // sendRenqi records the packet with amount, share count, a zero and its lifetime in
        // seconds, and returns the packet's tsId, which the chat below carries.
        String tsId = (String) packets.getClass().getMethod("sendRenqi", String.class, String.class, String.class, long.class, int.class, long.class, long.class)
                .invoke(packets, sender, roomId, anchor, amount, shares, 0L, lasts);
        long now = System.currentTimeMillis() / 1000;
        // Builds the JSON by hand: type 275 with a redpacket object holding tsId, status 1,
        // amount, num (the share count) and the room id as feedId.
        String chat = "{\"type\":275,\"redpacket\":{\"tsId\":\"" + tsId + "\",\"status\":1,\"amount\":" + amount + ",\"num\":" + shares
                + ",\"feedId\":\"" + roomId + "\",\"nowTimestamp\":" + now + ",\"endTimestamp\":" + now + "}}";
        // sendToRoom pushes the chat to the room's members as from the sender, which is why the
        // test first waits for the viewer to be a member.
        link.getClass().getMethod("sendToRoom", String.class, String.class, String.class).invoke(link, roomId, sender, chat);
        return tsId;
    }

    /**
     * Scans every dialog Robolectric has shown and keeps those still showing. A popup is therefore
     * found even when others came after it. The wait lasts until one shows the given text.
     */
    private static Dialog packetPopup(String text) {
        Dialog[] popup = new Dialog[1];
        await(() -> tick() && (popup[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && shown(d.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null);
        return popup[0];
    }

    @Test
    public void aViewerOpensTheRoomsRedPacket() throws Exception {
        StandInServers.start();
        Object[] rooms = WatchRoomRun.liveRooms("anchor 38", "anchor 38b");
        Object room = rooms[0];
        String roomId = (String) room.getClass().getField("id").get(room);
        String anchor = (String) room.getClass().getField("author").get(room);
        String sender = StandInServers.createUser("sender 38");
        StandInServers.setBalance(sender, 50000);
        Object standIns = StandInServers.call("get");
        packets = standIns.getClass().getField("redPackets").get(standIns);
        link = standIns.getClass().getField("link").get(standIns);
        // First world packet: 20000 over 2 shares in rooms[0], lasting 3600 seconds. Its tsId is
        // kept so the room's fetched packets can be matched later.
        String world = (String) packets.getClass().getMethod("send", String.class, String.class, String.class, long.class, int.class, long.class, long.class)
                .invoke(packets, sender, roomId, anchor, 20000L, 2, 0L, 3600L);
        // A second packet of 10000 in 1 share in rooms[1] gives the list its two rows.
        packets.getClass().getMethod("send", String.class, String.class, String.class, long.class, int.class, long.class, long.class)
                .invoke(packets, sender, rooms[1].getClass().getField("id").get(rooms[1]), rooms[1].getClass().getField("author").get(rooms[1]),
                        10000L, 1, 0L, 3600L);
        String viewer = StandInServers.signIn("viewer 38");
        // the home's flying world red packet lists the packets out; a tap on one opens its room
        Activity main = AppStartRun.launch();
        View[] fly = new View[1];
        await(() -> tick() && (fly[0] = RoomActivityBadgeTest.find(main.getWindow().getDecorView(), WorldRedpackageFlyView.class)) != null
                && fly[0].isShown());
        fly[0].performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.f45);
        // Waits for both rows and for a non-zero height on the first, so the rows are laid out
        // before the picture is taken and their text is read.
        await(() -> tick() && rows.getChildCount() == 2 && rows.getChildAt(0).getHeight() > 0);
        Screens.picture(list.getWindow().getDecorView(), "target/world-packets.png");
        assertTrue(shown(list.getWindow().getDecorView()).contains("2个红包"));
        // Row order is not relied on: the row reading 2万豆 (the 20000 packet) is picked, whichever
        // index it has.
        int row = shown(rows.getChildAt(0)).contains("还有2万豆的红包等你抢") ? 0 : 1;
        rows.performItemClick(rows.getChildAt(row), row, 0);
        assertFalse(list.isShowing());
        // The row tap hands off to ActivityJumpCenter; next runs it, so it can start the room's
        // screen.
        Screens.next(ActivityJumpCenter.class);
        Intent started = null;
        // Drains every started intent and keeps the last one that targets WatchesListActivity,
        // which is then started by hand with startActivitySync.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = WatchesListActivity.class.getName().equals(i.getComponent().getClassName()) ? i : started;
        }
        WatchesListActivity watch = (WatchesListActivity) InstrumentationRegistry.getInstrumentation().startActivitySync(started);
        await(() -> tick() && shown(watch.getWindow().getDecorView()).contains("anchor 38"));
        // the anchor's pocket says a world packet waits in the room: the room fetches it
        await(() -> tick() && WorldRedPackageManager.getInstance().getPackets().stream().anyMatch(p -> world.equals(p.ts_id)));
        // Membership is read from the link's members for this room; until the viewer is listed, a
        // chat sent to the room would not reach the app.
        await(() -> tick() && LiveChatTest.invoke(link, "members", roomId).toString().contains(viewer));

        // 300 split over 3 shares, lasting 600 seconds. The popup reads "300 豆 / 3 个", and one
        // grab gives 300 / 3 = 100, which becomes the viewer's balance.
        renqi(sender, roomId, anchor, 300, 3, 600);
        Dialog popup = packetPopup("300 豆 / 3 个");
        picture(popup.getWindow().getDecorView());
        WatchRoomRun.text(popup.getWindow().getDecorView(), "开").performClick();
        packetPopup("抢到 100 豆");
        assertEquals(100, StandInServers.balance(viewer));
        // A back key needs both down and up events for the dialog to act on it; this pair closes
        // the first popup before the next packet comes.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // a packet out for a second only: opened too late, it is refused
        renqi(sender, roomId, anchor, 50, 1, 1);
        popup = packetPopup("50 豆 / 1 个");
        Thread.sleep(2000);
        WatchRoomRun.text(popup.getWindow().getDecorView(), "开").performClick();
        packetPopup("红包已被抢完");
        assertEquals(100, StandInServers.balance(viewer));
        // The sender pays for every packet sent: 50000 − 20000 − 10000 − 300 − 50 = 19650.
        assertEquals(50000 - 20000 - 10000 - 300 - 50, StandInServers.balance(sender));
    }

    private static void picture(View root) throws Exception {
        // At least 1×1, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/rp.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
