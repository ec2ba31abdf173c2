package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.detail.refactor.livefeature.proom.activity.PartyRoomOrderReceiveActivity;
import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * Job 66, paid seat orders: a guest opens the order settings, which show the price the server
 * holds, and takes orders at a price of the allowed range (100 to 500 coins); a price out of the
 * range is refused on the screen and the server keeps the guest off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartyRoomOrderReceiveTest {

    /** The stand-in's record of the guest uid (made on first use), as the stand-in keeps it. */
    private static Object guestRecord(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object orders = standIns.getClass().getField("partyOrders").get(standIns);
        Object state = standIns.getClass().getField("state").get(standIns);
        Method guest = orders.getClass().getDeclaredMethod("guest", state.getClass(), String.class);
        guest.setAccessible(true);
        synchronized (orders) {
            return guest.invoke(orders, state, uid);
        }
    }

    private static JSONObject guest(String uid) {
        try {
            return new JSONObject(guestRecord(uid).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theGuestTakesOrdersAtAPriceInRangeAndAnOutOfRangePriceIsRefused() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("guest66");
        Object record = guestRecord(uid);
        record.getClass().getMethod("addProperty", String.class, Number.class).invoke(record, "price", 200);

        PartyRoomOrderReceiveActivity screen = Robolectric.buildActivity(PartyRoomOrderReceiveActivity.class).setup().visible().get();
        EditText price = screen.findViewById(com.kailintv.xiaotuailiao.R.id.ah7);
        await(() -> "200".equals(price.getText().toString()));

        price.setText("600");
        screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).isSelected());
        assertEquals(0, guest(uid).getInt("guest_status"));

        price.setText("400");
        screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).performClick();
        await(() -> guest(uid).optInt("guest_status") == 1);
        assertEquals(400, guest(uid).getInt("price"));
        assertTrue(screen.findViewById(com.kailintv.xiaotuailiao.R.id.e03).isSelected());
        assertFalse(price.isEnabled());
    }
}
