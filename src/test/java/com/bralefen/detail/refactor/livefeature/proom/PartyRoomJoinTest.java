package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.utils.ActivityJumpUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 62, joining a party room: a viewer opens a party room from a list; the watch screen makes it
 * a party room (LivePRoomNew), whose seats, laid out from the room's sync data, show the host on
 * the first seat, and a guest once he is on a mic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartyRoomJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theSeatsShowWhoIsOnTheMics() throws Exception {
        StandInServers.start();
        String host = StandInServers.createUser("party host 62");
        String guest = StandInServers.createUser("guest 62");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "seats 62");
        StandInServers.signIn("viewer 62");

        LiveFeed feed = new LiveFeed();
        feed.relateid = roomId;
        feed.publicroom = roomId;
        feed.isPRoom = true;
        feed.party_room = true;
        feed.pr_layout = true;
        feed.author = new AuchorBean();
        feed.author.uid = host;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumpUtils.jumpLiveActivity(list, "派对", "", feed, "tag_pr_party", "", 0, null);
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View screen = room.getWindow().getDecorView();
        // the room starts on its timers and pulls its sync data on them: the clock moves on
        await(() -> tick() && shown(screen).contains("party host 62"));
        assertFalse(shown(screen).contains("guest 62"));

        Object stored = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(roomId);
        synchronized (prooms) {
            ((Map<String, String>) stored.getClass().getField("onMic").get(stored)).put(guest, "sn62");
            stored.getClass().getField("version").setLong(stored, stored.getClass().getField("version").getLong(stored) + 1);
        }
        await(() -> tick() && shown(screen).contains("guest 62"));
    }

    public static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** Taps the innermost view that can be tapped and shows the text. */
    public static void tap(View root, String text) {
        View best = null;
        for (View v : root.getTouchables()) {
            if (shown(v).contains(text) && (best == null || shown(v).size() < shown(best).size())) {
                best = v;
            }
        }
        if (best == null) {
            throw new AssertionError("no " + text + " in " + shown(root));
        }
        best.performClick();
    }

    /** The texts of the views shown. */
    public static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
