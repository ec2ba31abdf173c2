package com.bralefen.giftnew.manager;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A gift in a live room: the room's gift button opens the panel with the gifts of the room's list as the
 * anchor's filter changes it (one gift put first, one taken out, one not in the list left out); sending one takes its
 * price from the sender's coins, and a gift the coins don't reach brings up the recharge prompt and takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomGiftSendTest {

    private static void addGift(String id, String name, long price) throws Exception {
        Object standIns = StandInServers.call("get");
        Object gifts = standIns.getClass().getField("gifts").get(standIns);
        gifts.getClass().getMethod("addGift", int.class, String.class, String.class, String.class, long.class)
                .invoke(gifts, 1, "hot", id, name, price);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePanelShowsTheRoomsGiftsAndSendingOneTakesItsPrice() throws Exception {
        StandInServers.start();
        Object room0 = WatchRoomRun.liveRooms("gift anchor")[0];
        String fan = StandInServers.signIn("gift fan");
        StandInServers.setBalance(fan, 100);
        addGift("g1", "Rose", 30);
        addGift("g2", "Car", 500);
        addGift("g3", "Kiss", 10);
        Object gifts = StandInServers.call("get").getClass().getField("gifts").get(StandInServers.call("get"));
        ((java.util.Map<String, Object>) gifts.getClass().getField("hostFilters").get(gifts)).put(
                (String) room0.getClass().getField("author").get(room0),
                gifts.getClass().getClassLoader().loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
                        .invoke(null, "[{platform: '1', category: [{category_id: 'hot', reduce: [{giftid: 'g2'}, {giftid: 'g3'}],"
                                + " add: [{giftid: 'g2', sort: 0}, {giftid: 'g9', sort: 1}]}]}]"));
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        // tick advances the room each poll until the anchor's name is shown.
        await(() -> tick() && WatchRoomRun.shown(room.getWindow().getDecorView()).contains("gift anchor"));

        room.findViewById(com.qihoo.qchatkit.R.id.btn_present_gift).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        // The grid is found inside the wait, since the panel builds it late; the wait needs two
        // cells with Car first.
        await(() -> tick() && (grid[0] = (RecyclerView) ((ViewGroup) room.findViewById(R.id.axh)).getChildAt(0)) != null
                && grid[0].getChildCount() == 2 && ((TextView) grid[0].getChildAt(0)).getText().toString().startsWith("Car"));
        // Passes when no toast was shown, or when the latest one does not start with "error".
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.shownToastCount() == 0
                || !ShadowToast.getTextOfLatestToast().startsWith("error"));
        Screens.picture(room.getWindow().getDecorView(), "/tmp/gift-panel.png");
        TextView rose = (TextView) grid[0].getChildAt(1);
        assertTrue(rose.getText().toString().startsWith("Rose"));
        // The send button is the second child of avy.
        View send = ((ViewGroup) room.findViewById(R.id.avy)).getChildAt(1);

        rose.performClick();
        send.performClick();
        // Rose costs 30, so 100 becomes 70.
        await(() -> tick() && StandInServers.balance(fan) == 70);

        grid[0].getChildAt(0).performClick();
        send.performClick();
        // Car costs 500, more than the 70 left, so the send must end in a showing CustomDialogNew.
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(70, StandInServers.balance(fan));
    }
}
