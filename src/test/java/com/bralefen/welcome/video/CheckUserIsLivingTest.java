/*
 * Checks CheckUserIsLivingUseCase against servers from StandInServers: a viewer signs in, and two
 * users are created, of whom only the anchor gets a room opened through reflection on the server
 * state. The check helper runs the use case and waits for its callback, requiring an Either.Right.
 * The living result must carry a feed whose relateid is the room's id, and the user without a room
 * must come back as not living.
 */
package com.bralefen.welcome.video;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;

/** The welcome video: an anchor live now is found living with the room's feed; one who is not, isn't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUserIsLivingTest {
    @Test
    public void aLiveAnchorIsFoundLiving() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("viewer30");
        String anchor = StandInServers.createUser("anchor30");
        String resting = StandInServers.createUser("resting30");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        // openRoom is looked up by the runtime class of the user object and the room title; the
        // returned room supplies the expected id.
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "Hello 30");

        CheckUserIsLivingResult living = check(anchor);
        assertTrue(living.isLiving());
        // The feed links to the opened room through relateid.
        assertEquals(room.getClass().getField("id").get(room), living.getLiveFeed().relateid);
        assertFalse(check(resting).isLiving());
    }

    private static CheckUserIsLivingResult check(String uid) {
        // One-element array so the callback lambda can hand its result out to the waiting thread.
        Object[] result = new Object[1];
        new CheckUserIsLivingUseCase().execute(uid, r -> {
            result[0] = r;
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        // A Left result fails here with its text as the message, before the cast below.
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        return (CheckUserIsLivingResult) ((Either.Right<?>) result[0]).getB();
    }
}
