/*
 * Pays for an expedition through VirtualGuardNet.submitPayment and then reads the occupied list
 * for two anchors through OccupiedUseCase. One list is read as the anchor that was paid for, the
 * other as an anchor elsewhere, both on behalf of the same viewer. The paid anchor's
 * current-author list should hold the viewer with an expiry still ahead. The other anchor's list
 * should have no current authors and should name the viewer among its other authors.
 */
package com.bralefen.guard.dialog.net;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.model.OccupiedUserList;
import com.bralefen.kotlin.Either;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/**
 * Expeditions: a viewer who pays for an expedition in an anchor's room holds a seat there
 * for an hour; the room's occupied list shows the viewer, and another room's list shows it as the
 * viewer's seat elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OccupiedSeatsTest {
    @Test
    public void aPaidExpeditionHoldsASeatInTheRoom() {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String anchor = StandInServers.createUser("anchor71");
        String elsewhere = StandInServers.createUser("elsewhere71");
        String viewer = StandInServers.signIn("viewer71");
        StandInServers.setBalance(viewer, 1000);

        boolean[] paid = new boolean[1];
        VirtualGuardNet.INSTANCE.submitPayment("1", 100, anchor, 0, 0, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                paid[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                throw new AssertionError(msg);
            }
        });
        // The occupied lists are only read after the payment callback has fired, so the seat
        // exists before they are queried.
        await(() -> paid[0]);

        OccupiedUserList here = occupied(anchor, viewer);
        assertEquals(1, here.getCurrentAuthor().size());
        assertEquals(viewer, here.getCurrentAuthor().get(0).getUid());
        // The expiry is in seconds, so it is compared against the current time in milliseconds
        // divided by 1000.
        assertTrue(here.getCurrentAuthor().get(0).getExpireTime() > System.currentTimeMillis() / 1000);
        OccupiedUserList there = occupied(elsewhere, viewer);
        assertTrue(there.getCurrentAuthor().isEmpty());
        assertEquals(viewer, there.getOtherAuthor().get(0).getUid());
    }

    /**
     * Runs the use case and waits for its callback. It asserts that the outcome is Either.Right,
     * with the raw result as the failure message, and returns the list from it.
     */
    private static OccupiedUserList occupied(String author, String asker) {
        Object[] result = new Object[1];
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        new OccupiedUseCase(author, asker).execute(null, r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        return (OccupiedUserList) ((Either.Right<?>) result[0]).getB();
    }
}
