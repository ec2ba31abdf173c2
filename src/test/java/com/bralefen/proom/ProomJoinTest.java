package com.bralefen.proom;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.subfeed.PartyRoomActivity;
import com.kailintv.xiaotuailiao.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 62, joining a party room: from the party-room list the viewer opens a room; the watch screen
 * takes it as a party room, pulls its sync data and lays out its seats, the host on the first and
 * the guest on the mic on the next, each showing the user's nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProomJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theRoomsSeatsShowItsHostAndTheGuestOnTheMic() throws Exception {
        Activity main = AppStartRun.launch();
        String host = StandInServers.createUser("host62");
        String guest = StandInServers.createUser("guest62");
        StandInServers.signIn("viewer62");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "room62");
        Object room = ((Map<String, Object>) prooms.getClass().getField("rooms").get(prooms)).get(prid);
        synchronized (prooms) {
            ((Map<String, String>) room.getClass().getField("onMic").get(room)).put(guest, "sn62");
        }

        Application app = RuntimeEnvironment.getApplication();
        PartyRoomActivity.start(main, "tag_pr_party", "test");
        Activity list = Robolectric.buildActivity(PartyRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rooms = find(list.getWindow().getDecorView(), RecyclerView.class);
        await(() -> rooms.getChildCount() > 0);
        rooms.getChildAt(0).findViewById(R.id.cover_view).performClick();
        Intent toRoom = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), toRoom.getComponent().getClassName());

        WatchesListActivity watch = Robolectric.buildActivity(WatchesListActivity.class, toRoom).setup().get();
        View screen = watch.getWindow().getDecorView();
        for (int i = 0; i < 300 && !texts(screen).contains("guest62"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("TEXTS " + texts(screen) + " log=" + StandInServers.call("log"));
        List<String> shown = texts(screen);
        assertEquals("host62", shown.get(shown.indexOf("guest62") - 1));
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
