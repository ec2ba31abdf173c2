/*
 * Two tests around paid seat orders, both reading the server's per-guest record through
 * guestRecord, which calls a non-public guest(state, uid) method on the server's partyOrders by
 * reflection while holding that object's monitor. The first test seeds the guest's price, waits
 * for the settings screen to load it, then tries a price out of range and one in range, reading
 * guest_status and price back. The second opens a party room as a viewer with 1000 coins, has the
 * server send a type 262 message to the room, and follows the renewal dialog into the order dialog
 * until the order is placed and the balance drops. Every await in the room test calls tick first
 * so the looper's clock moves.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderConfirmDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderRenewalDialog;
import com.kailintv.xiaotuailiao.R;
import com.bralefen.detail.refactor.livefeature.proom.activity.PartyRoomOrderReceiveActivity;
import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Paid seat orders: a guest opens the order settings, which show the price the server
 * holds, and takes orders at a price of the allowed range (100 to 500 coins); a price out of the
 * range is refused on the screen and the server keeps the guest off. A viewer in a party room whose
 * order with a guest runs out renews it from the room's notice: the order dialog shows the guest
 * (a new one: no rate yet), refuses fewer than one session, and places the order, paid with coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartyRoomOrderReceiveTest {

    /** The stand-in's record of the guest uid (made on first use), as the stand-in keeps it. */
    private static Object guestRecord(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object orders = standIns.getClass().getField("partyOrders").get(standIns);
        Object state = standIns.getClass().getField("state").get(standIns);
        // The lookup needs the exact parameter types, the state object's runtime class and String;
        // setAccessible lets the call go through although the method is not public.
        Method guest = orders.getClass().getDeclaredMethod("guest", state.getClass(), String.class);
        guest.setAccessible(true);
        // The record is fetched while holding the orders object's monitor.
        synchronized (orders) {
            return guest.invoke(orders, state, uid);
        }
    }

    private static JSONObject guest(String uid) {
        try {
            // The record is copied into a JSONObject through its toString, so each call gives a
            // snapshot; failures are wrapped in IllegalStateException so callers, lambdas
            // included, need no throws clause.
            return new JSONObject(guestRecord(uid).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(application = Application.class)
    public void theGuestTakesOrdersAtAPriceInRangeAndAnOutOfRangePriceIsRefused() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("guest66");
        Object record = guestRecord(uid);
        // The record's addProperty(String, Number) puts price 200 before the screen opens, so the
        // screen's first load can show it.
        record.getClass().getMethod("addProperty", String.class, Number.class).invoke(record, "price", 200);

        PartyRoomOrderReceiveActivity screen = Robolectric.buildActivity(PartyRoomOrderReceiveActivity.class).setup().visible().get();
        EditText price = screen.findViewById(com.kailintv.xiaotuailiao.R.id.ah7);
        // The screen has fetched the guest's settings once the price field reads "200".
        await(() -> "200".equals(price.getText().toString()));

        // 600 is above the 500-coin top of the range: after the tap and an idle, the button is not
        // selected and guest_status is still 0, so the server never took the guest on.
        price.setText("600");
        screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).isSelected());
        assertEquals(0, guest(uid).getInt("guest_status"));

        // 400 lies in range: the wait ends when the server sets guest_status to 1, the stored
        // price is 400, and the screen marks the button selected and locks the price field.
        price.setText("400");
        screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).performClick();
        await(() -> guest(uid).optInt("guest_status") == 1);
        assertEquals(400, guest(uid).getInt("price"));
        assertTrue(screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).isSelected());
        assertFalse(price.isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aViewerRenewsHisOrderFromTheRoomsNotice() throws Exception {
        StandInServers.start();
        String host = StandInServers.createUser("host66r");
        String guest = StandInServers.createUser("guest66r");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "order66");
        Object record = guestRecord(guest);
        // The seeded guest takes orders at 150 coins and has order_success 2, the count the order
        // dialog later shows as "接单量 2".
        for (String[] field : new String[][] {{"guest_status", "1"}, {"price", "150"}, {"order_success", "2"}}) {
            record.getClass().getMethod("addProperty", String.class, Number.class).invoke(record, field[0], Integer.valueOf(field[1]));
        }
        String viewer = StandInServers.signIn("viewer66r");
        // 1000 coins cover the order: 2 sessions at 150 cost 300, leaving the 700 asserted at the
        // end.
        StandInServers.setBalance(viewer, 1000L);
        WatchesListActivity room = PartyRoomJoinTest.openPartyRoom(AppStartRun.launch(), prid, host);
        View decor = room.getWindow().getDecorView();
        // Besides the host showing, the wait needs the viewer among the room's link members, so
        // the room message sent next reaches his screen.
        await(() -> PartyRoomJoinTest.tick() && PartyRoomJoinTest.shown(decor).contains("host66r")
                && ((List<?>) StandInServers.link("members", prid)).contains(viewer));

        // his session with the guest runs out: the server tells the room
        StandInServers.link("sendToRoom", prid, host, new JSONObject().put("type", 262).put("order_id", "o66")
                .put("guest", guest).put("nickname", "guest66r").put("avatar", "").toString());
        // The type 262 message names the order, the guest and his nickname; the room must answer
        // it with a PartyRoomOrderRenewalDialog.
        await(() -> PartyRoomJoinTest.tick() && ShadowDialog.getLatestDialog() instanceof PartyRoomOrderRenewalDialog);
        Dialog renewal = ShadowDialog.getLatestDialog();
        Screens.picture(renewal.getWindow().getDecorView(), "/tmp/order-renewal.png");
        String tip = ((TextView) renewal.findViewById(R.id.count_down_text)).getText().toString();
        // The regex wants the nickname cut to "guest6..." and a countdown of 50 to 59 seconds, as
        // "5\d" allows any second digit.
        assertTrue(tip, tip.matches("guest6\\.\\.\\. 的排位还有5\\d秒到期"));
        assertEquals("续费", ((TextView) renewal.findViewById(R.id.renew_button)).getText().toString());
        renewal.findViewById(R.id.renew_button).performClick();
        // The wait also needs e46 to hold text, so the asserts below run after the dialog has
        // filled in the guest's data.
        await(() -> PartyRoomJoinTest.tick() && ShadowDialog.getLatestDialog() instanceof PartyRoomOrderConfirmDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.e46)).getText().length() > 0);
        Dialog order = ShadowDialog.getLatestDialog();
        Screens.picture(order.getWindow().getDecorView(), "/tmp/order-confirm.png");
        // The seeded guest has no rate, so it reads "暂无"; the count 2 comes from order_success.
        assertEquals("接单率 暂无", ((TextView) order.findViewById(R.id.e46)).getText().toString());
        assertEquals("接单量 2", ((TextView) order.findViewById(R.id.e45)).getText().toString());

        order.findViewById(R.id.ba8).performClick();
        // The toast "数量不能小于1" follows the tap on ba8; after the tap on ba_ the placed order
        // carries num 2.
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ba_).performClick();
        ((EditText) order.findViewById(R.id.ah5)).setText("带我上分");
        order.findViewById(R.id.sg).performClick();
        // The order is placed once the toast reads "下单成功", and the dialog must have closed by
        // then.
        await(() -> PartyRoomJoinTest.tick() && "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isShowing());
        Object partyOrders = standIns.getClass().getField("partyOrders").get(standIns);
        List<Object> orders = (List<Object>) partyOrders.getClass().getField("orders").get(partyOrders);
        // The last entry of the server's order list is the one just placed; its balance check is
        // 1000 − 2 × 150 = 700.
        JSONObject placed = new JSONObject(orders.get(orders.size() - 1).toString());
        assertEquals(viewer, placed.getString("buyer"));
        assertEquals(2, placed.getInt("num"));
        assertEquals("带我上分", placed.getString("remark"));
        assertEquals(700L, StandInServers.balance(viewer));
    }
}
