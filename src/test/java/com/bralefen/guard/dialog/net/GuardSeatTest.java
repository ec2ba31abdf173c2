/*
 * Exercises VirtualGuardNet's guard seat requests against StandInServers. The seat and invade
 * helpers turn the callback requests into plain return values: a listener stores the answer in a
 * one-element array and await polls that array. invade takes no user, so the order of signIn calls
 * decides who invades. The test reads the empty seat, takes it with beans, is refused as a user
 * with no balance, and then wears the seat down as a rival paying in shells.
 */
package com.bralefen.guard.dialog.net;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.dialog.bean.PKMessage;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Invading a guard seat: an empty seat goes to the first invader, who pays for it in beans
 * (the coins); a rival's invasion, paid in shells, costs the same and takes from the occupant's
 * health; one who can't pay is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardSeatTest {

    /**
     * result[0] stays null until onResponse stores the model, and await blocks until then. A
     * failure turns into an AssertionError carrying the server message.
     */
    private static PKMessage seat(String anchor) {
        PKMessage[] result = new PKMessage[1];
        VirtualGuardNet.INSTANCE.requestPkMessage(anchor, new ModelRequestListener<PKMessage>() {
            @Override
            public void onResponse(PKMessage m) {
                result[0] = m;
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, PKMessage m) {
                throw new AssertionError(msg);
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Invades the anchor's seat, paid in beans (1) or shells (64); 0 on success, else the errno. */
    private static int invade(String anchor, int payType) {
        // -1 means no answer yet. Either callback stores 0 or the errno, and that ends the await.
        int[] result = {-1};
        VirtualGuardNet.INSTANCE.submitGuardInvade(anchor, "guard_invade", payType, "", null, 0, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                result[0] = 0;
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, JSONObject json) {
                result[0] = errno;
            }
        });
        await(() -> result[0] >= 0);
        return result[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFirstInvaderTakesTheSeatAndRivalsWearItDown() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("guarded71");
        String viewer = StandInServers.signIn("guard71");
        StandInServers.setBalance(viewer, 500);

        PKMessage empty = seat(anchor);
        assertTrue(empty.isEmpty);
        assertEquals(0, invade(anchor, 1));
        // The bean cost is the seat's giftAmount. If it were 200, the viewer's 500 would drop to
        // 300.
        assertEquals(500 - empty.giftAmount, StandInServers.balance(viewer));
        PKMessage held = seat(anchor);
        assertFalse(held.isEmpty);
        assertEquals(viewer, held.uid);
        // A freshly taken seat starts at full health, with conNow equal to conTotal.
        assertEquals(held.conTotal, held.conNow);

        StandInServers.signIn("poor71");
        // poor71 is given no balance, so invading as that user is refused with errno 2303.
        assertEquals(2303, invade(anchor, 1));
        String rival = StandInServers.signIn("rival71");
        Object wallet = StandInServers.call("get").getClass().getField("wallet").get(StandInServers.call("get"));
        // Shell balances are kept apart from coins, so the rival is funded by writing directly
        // into the wallet's shellBalances map.
        Map<String, Long> shells = (Map<String, Long>) wallet.getClass().getField("shellBalances").get(wallet);
        shells.put(rival, 1000L);
        assertEquals(0, invade(anchor, 64));
        // Paying in shells costs the same giftAmount as paying in beans.
        assertEquals(1000 - empty.giftAmount, (long) shells.get(rival));
        PKMessage worn = seat(anchor);
        assertEquals(viewer, worn.uid);
        // The rival's invasion lowers the occupant's health but leaves the seat with the viewer.
        assertTrue(worn.conNow < worn.conTotal);
    }
}
