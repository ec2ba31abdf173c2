package com.bralefen.guard.dialog;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Expeditions from a room: the gift panel's occupy gift (its list sends it with property occupy 1) opens the
 * viewer's expedition dialog with the tabs the server gives; the random expedition is paid in coins (a recharge asked
 * for when short), the followed rooms' filter shows none while the viewer follows no one, and its rooms to invade are
 * the other live rooms: a room's 去入侵 opens its guard seat, paid in beans (the coins) by one who holds them (the seat
 * is his, its row reads 已入侵), a recharge asked for by one who doesn't. With fewer than three choices put up, the
 * random expedition's gift place left without one takes no tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpeditionListDialogTest {

    /** The room's gift button, then the occupy gift: the expedition dialog's sheet. */
    private static View sheet(WatchesListActivity room) {
        room.findViewById(com.qihoo.qchatkit.R.id.btn_present_gift).performClick();
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("远征令\n10"));
        WatchRoomRun.text(room.getWindow().getDecorView(), "远征令\n10").performClick();
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof ExpeditionListDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The room's row in the sheet's first page. */
    private static View row(View sheet, String anchor) {
        View row = WatchRoomRun.text(sheet, anchor);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps 去入侵 on the room's row: its guard seat's dialog, once its button reads label. */
    private static Dialog invade(View sheet, String anchor, String label) {
        View row = row(sheet, anchor);
        assertTrue(shown(row).contains("去入侵"));
        row.performClick();
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof InvadeDialog);
        Dialog invade = ShadowDialog.getLatestDialog();
        await(() -> tick() && shown(invade.getWindow().getDecorView()).contains(label));
        return invade;
    }

    @Test
    public void theOccupyGiftOpensTheExpeditionsWithTheRoomsToInvade() throws Exception {
        StandInServers.start();
        Object[] rooms = WatchRoomRun.liveRooms("anchor 71a", "anchor 71b", "anchor 71c");
        String viewer = StandInServers.signIn("viewer 71");
        StandInServers.setBalance(viewer, 300L);
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        for (String[] gift : new String[][] {{"71r", "rose"}, {"71o", "远征令"}}) {
            gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                    .invoke(gifts, 1, "hot", gift[0], gift[1], 10L);
        }
        gifts.getClass().getMethod("setSwitch", int.class, String.class, String.class).invoke(gifts, 1, "71o", "occupy");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 71a"));

        View sheet = sheet(room);
        await(() -> tick() && shown(sheet).contains("anchor 71b") && shown(sheet).contains("anchor 71c"));
        assertTrue(shown(sheet).toString(), shown(sheet).contains("远征") && shown(sheet).contains("占领"));
        Screens.picture(sheet, "/tmp/expedition.png");

        // the random expedition: the big one is more than the 300 coins, the small one is paid and starts
        tap(sheet, "随机远征");
        await(() -> tick() && shown(sheet).contains("大远征") && shown(sheet).contains("花费100豆，开始远征"));
        sheet.findViewById(R.id.eyf).performClick();
        tick();
        sheet.findViewById(R.id.e4z).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足，请先充值"));
        ((CustomDialogNew) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        sheet.findViewById(R.id.eyd).performClick();
        sheet.findViewById(R.id.e4z).performClick();
        // its first message (the time before it) and its progress
        await(() -> tick() && shown(sheet).stream().anyMatch(t -> t.endsWith(" viewer 71开始了小远征")) && shown(sheet).contains("1/3"));
        assertEquals(200L, StandInServers.balance(viewer));
        Screens.picture(sheet, "target/random.png");

        tap(sheet, "远征");
        sheet.findViewById(R.id.amw).performClick();
        await(() -> tick() && shown(sheet).contains("暂无符合条件的直播间"));
        sheet.findViewById(R.id.amx).performClick();

        // the 200 beans left pay for the seat of 71b: it is the viewer's on the server, and the dialogs close
        Dialog invade = invade(sheet, "anchor 71b", "200豆 入侵直播间");
        Screens.picture(invade.getWindow().getDecorView(), "target/invade.png");
        invade.findViewById(R.id.ame).performClick();
        Object virtualPk = standIns.getClass().getField("virtualPk").get(standIns);
        Object seats = virtualPk.getClass().getField("seats").get(virtualPk);
        String anchorB = (String) rooms[1].getClass().getField("author").get(rooms[1]);
        await(() -> tick() && !invade.isShowing() && !sheet.isAttachedToWindow());
        Object seat = ((java.util.Map<?, ?>) seats).get(anchorB);
        assertEquals(viewer, seat.getClass().getField("uid").get(seat));
        assertEquals(0L, StandInServers.balance(viewer));

        // the expedition over, the operator puts up two choices
        java.lang.reflect.Field choices = virtualPk.getClass().getField("choices");
        Object[][] offered = (Object[][]) choices.get(virtualPk);
        choices.set(virtualPk, java.util.Arrays.copyOf(offered, 2));
        Object expeditions = virtualPk.getClass().getField("expeditions").get(virtualPk);
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            ((java.util.Map<?, ?>) expeditions).keySet().removeIf(k -> ((String) k).startsWith(viewer + "/"));
        }

        // 71b's row reads the seat as taken; with no beans left, 71c's button asks for a recharge
        View again = sheet(room);
        await(() -> tick() && shown(row(again, "anchor 71b")).contains("已入侵"));
        Screens.picture(again, "target/invaded.png");
        Dialog broke = invade(again, "anchor 71c", "200豆 入侵直播间");
        broke.findViewById(R.id.ame).performClick();
        assertFalse(broke.isShowing());
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足，请先充值"));
        assertEquals(null, ((java.util.Map<?, ?>) seats).get(rooms[2].getClass().getField("author").get(rooms[2])));

        // two choices put up: the random expedition's third gift place takes no tap, the first stays chosen
        tap(again, "随机远征");
        await(() -> tick() && shown(again).contains("中远征") && shown(again).contains("花费100豆，开始远征"));
        again.findViewById(R.id.eyf).performClick();
        tick();
        assertTrue(shown(again).contains("花费100豆，开始远征"));
        choices.set(virtualPk, offered);
    }
}
