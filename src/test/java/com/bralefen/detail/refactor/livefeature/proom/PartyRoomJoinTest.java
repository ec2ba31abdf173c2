/*
 * Opens a party room the way a list does and checks what its seats show as the server's room data
 * changes, plus one direct check of the small-gift combo view. The static helpers are shared with
 * other tests: openPartyRoom builds the feed and starts the watch screen, tick moves the main
 * looper's clock by 100 ms and returns true so it can lead an await condition, shown collects
 * visible texts depth first, onScreen finds where a text sits, and tap clicks the innermost
 * touchable carrying a text. Every await in the seat test calls tick first, since without moving
 * the clock nothing timed on the main looper runs.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer.ComboStatus;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftComboView;
import com.bralefen.utils.ActivityJumpUtils;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Joining a party room: a viewer opens a party room from a list; the watch screen makes it
 * a party room (LivePRoomNew), whose seats, laid out from the room's sync data, show the host on
 * the first seat, and a guest once he is on a mic, each at his seat's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartyRoomJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theSeatsShowWhoIsOnTheMics() throws Exception {
        StandInServers.start();
        // createUser makes the host and guest without signing them in; these names are the texts
        // the seats are expected to show.
        String host = StandInServers.createUser("party host 62");
        String guest = StandInServers.createUser("guest 62");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        // The returned id is the room's id on the server, used as the feed's room id when the
        // screen opens.
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "seats 62");
        // The signed-in user is the viewer, so the screen opens as a watcher's, not the host's.
        StandInServers.signIn("viewer 62");

        // A bare Activity is enough as the starting screen, since openPartyRoom only needs an
        // activity to start the next one from.
        WatchesListActivity room = openPartyRoom(Robolectric.buildActivity(Activity.class).setup().get(), roomId, host);
        View screen = room.getWindow().getDecorView();
        // the room starts on its timers and pulls its sync data on them: the clock moves on
        await(() -> tick() && shown(screen).contains("party host 62"));
        // Checked right after the host appears: no one else is on a mic yet, so the guest's name
        // must be absent.
        assertFalse(shown(screen).contains("guest 62"));

        // The server's rooms map is keyed by room id; the stored room's onMic map and version
        // field are changed in place.
        Object stored = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(roomId);
        // Both changes happen while holding the store's monitor: the guest goes onto seat key
        // "sn62" and the version is raised by one, e.g. from 0 to 1.
        synchronized (prooms) {
            ((Map<String, String>) stored.getClass().getField("onMic").get(stored)).put(guest, "sn62");
            stored.getClass().getField("version").setLong(stored, stored.getClass().getField("version").getLong(stored) + 1);
        }
        await(() -> tick() && shown(screen).contains("guest 62"));
        // The decor view is drawn at its laid-out size and written to /tmp as a picture of the
        // seats; nothing asserts on the file.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("/tmp/party-room-seats.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the x coordinate ([0]) is compared, so host and guest must sit at different
        // horizontal places; if either text is not found, onScreen returns null and indexing it
        // throws.
        assertNotEquals(onScreen(screen, "party host 62")[0], onScreen(screen, "guest 62")[0]);
    }

    @Test
    @Config(application = Application.class)
    public void aSmallGiftWithoutItsGiftLeavesTheComboFree() {
        ProomSmallGiftComboView combo = new ProomSmallGiftComboView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // A SmallGiftInfo from its no-arg constructor has no gift set, and starting a combo with
        // it must leave the view IDLE.
        combo.startCombo(new SmallGiftInfo());
        assertEquals(ComboStatus.IDLE, combo.getStatus());
    }

    /** Where the view showing the text sits on the screen. */
    static int[] onScreen(View v, String text) {
        // Matches only a visible TextView whose whole text equals the one asked for; the first
        // match in depth-first child order wins, and null means none was found.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            return at;
        }
        // The instanceof test sits in the loop condition, so a plain view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int[] at = onScreen(((ViewGroup) v).getChildAt(i), text);
            if (at != null) {
                return at;
            }
        }
        return null;
    }

    /** Opens a party room as a list does (a party room's feed, with its host) from a screen. */
    public static WatchesListActivity openPartyRoom(Activity from, String roomId, String host) {
        // The room id fills both relateid and publicroom, the party flags are all set true, and
        // the host uid goes in as the feed's author.
        LiveFeed feed = new LiveFeed();
        feed.relateid = roomId;
        feed.publicroom = roomId;
        feed.isPRoom = true;
        feed.party_room = true;
        feed.pr_layout = true;
        feed.author = new AuchorBean();
        feed.author.uid = host;
        ActivityJumpUtils.jumpLiveActivity(from, "派对", "", feed, "tag_pr_party", "", 0, null);
        // Under Robolectric jumpLiveActivity's start is only recorded on the shadow of from, so
        // the recorded intent is taken here and the watch screen is built and set up from it.
        return Robolectric.buildActivity(WatchesListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static boolean tick() {
        // idleFor runs whatever falls due within the next 100 ms of the looper's clock; returning
        // true lets tick head an && chain without deciding its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** Taps the innermost view that can be tapped and shows the text. */
    public static void tap(View root, String text) {
        // Among all touchables, the one whose shown texts include the text and are fewest wins: a
        // row showing ["设置", "more"] loses to a button showing only ["设置"], as 1 < 2; on a tie the
        // first found stays.
        View best = null;
        for (View v : root.getTouchables()) {
            if (shown(v).contains(text) && (best == null || shown(v).size() < shown(best).size())) {
                best = v;
            }
        }
        if (best == null) {
            // When nothing matches, the error lists every text under root to show what was on
            // screen.
            throw new AssertionError("no " + text + " in " + shown(root));
        }
        best.performClick();
    }

    /** The texts of the views shown. */
    public static List<String> shown(View v) {
        // Depth first in child order; contains on the result matches whole texts only, not parts
        // of them.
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
