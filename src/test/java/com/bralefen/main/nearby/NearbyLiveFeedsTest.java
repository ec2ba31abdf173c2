package com.bralefen.main.nearby;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * The nearby live list: the rooms live in the viewer's city show, the latest started first; others don't.
 * Nothing in the app opens the screen (README), so the test opens it after the app's start as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyLiveFeedsTest {
    @Test
    public void theLivesOfTheViewersCityShow() throws Exception {
        StandInServers.start();
        // older27 opened 100 seconds ago and newer27 opened 50 seconds ago, so newer27 started
        // later; far27 is live in another city.
        live("older27", "Suzhou27", 100);
        live("newer27", "Suzhou27", 50);
        live("far27", "Lhasa27", 60);
        String viewer = StandInServers.signIn("viewer27");
        set(StandInServers.call("get"), viewer, "location", "Suzhou27");
        AppStartRun.launch();

        NearbyLiveFeedsActivity screen = Screens.open(NearbyLiveFeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearbyLiveFeedsActivity.class));
        // Polls until both room names are among the screen's texts, since the list fills after it
        // opens.
        await(() -> Screens.texts(screen.getWindow().getDecorView()).containsAll(List.of("newer27", "older27")));
        Screens.picture(screen.getWindow().getDecorView(), "/tmp/nearby-live.png");
        List<String> shown = Screens.texts(screen.getWindow().getDecorView());
        // The shown list serves as the failure message, and far27 must be missing from it.
        assertEquals(shown.toString(), -1, shown.indexOf("far27"));
        assertEquals("the latest first", true, shown.indexOf("newer27") < shown.indexOf("older27"));
        // The list's request carries the viewer's location.
        Map<String, String> sent = new NearbyLiveFeedsDataloader().createRequest("0", 31.3, 120.6, 0, null, 20).getGetParams();
        assertEquals("31.3,120.6", sent.get("lat") + "," + sent.get("lng"));
        // NearbySinglePageDataloader needs the screen, and its buildRequest must put the same
        // coordinates under lat and lng.
        sent = new NearbySinglePageDataloader(screen).buildRequest("0", 31.3, 120.6, 0, null, 20).getGetParams();
        assertEquals("31.3,120.6", sent.get("lat") + "," + sent.get("lng"));
    }

    /** An anchor of a city live in a room opened secondsAgo (the test's input); returns the room's id. */
    private static String live(String name, String city, long secondsAgo) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        String uid = StandInServers.createUser(name);
        set(standIns, uid, "location", city);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, name);
        synchronized (state) {
            // start is in epoch seconds, so subtracting secondsAgo backdates the room; the write
            // happens under the state's lock, as set's does.
            room.getClass().getField("start").set(room, System.currentTimeMillis() / 1000 - secondsAgo);
        }
        return (String) room.getClass().getField("id").get(room);
    }

    private static void set(Object standIns, String uid, String field, Object value) throws Exception {
        // Looks up the user through state.user and sets the named public field to value while
        // holding the state's lock.
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
