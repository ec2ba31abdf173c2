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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 71, invading a guard seat: an empty seat goes to the first invader, who pays for it in coins;
 * a rival's invasion costs the same and takes from the occupant's health; one who can't pay is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardSeatTest {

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

    /** Invades the anchor's seat; 0 on success, else the errno. */
    private static int invade(String anchor) {
        int[] result = {-1};
        VirtualGuardNet.INSTANCE.submitGuardInvade(anchor, "guard_invade", 0, "", null, 0, new JsonRequestListener() {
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
    public void theFirstInvaderTakesTheSeatAndRivalsWearItDown() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("guarded71");
        String viewer = StandInServers.signIn("guard71");
        StandInServers.setBalance(viewer, 500);

        PKMessage empty = seat(anchor);
        assertTrue(empty.isEmpty);
        assertEquals(0, invade(anchor));
        assertEquals(500 - empty.giftAmount, StandInServers.balance(viewer));
        PKMessage held = seat(anchor);
        assertFalse(held.isEmpty);
        assertEquals(viewer, held.uid);
        assertEquals(held.conTotal, held.conNow);

        StandInServers.signIn("poor71");
        assertEquals(2303, invade(anchor));
        String rival = StandInServers.signIn("rival71");
        StandInServers.setBalance(rival, 1000);
        assertEquals(0, invade(anchor));
        PKMessage worn = seat(anchor);
        assertEquals(viewer, worn.uid);
        assertTrue(worn.conNow < worn.conTotal);
    }
}
