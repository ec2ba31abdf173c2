package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.utils.ActivityJumpUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 62, joining a party room: a viewer opens a party room by its id; the room becomes a party
 * room's screen (LivePRoomNew) and its seats, pulled from the room's sync data, show the host on
 * the first seat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartyRoomJoinTest {

    @Test
    public void aJoinedPartyRoomShowsItsHostOnTheFirstSeat() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServers.start();
        String host = StandInServers.createUser("party host 62");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String roomId = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "seats 62");
        StandInServers.signIn("viewer 62");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFeed feed = new LiveFeed();
        feed.relateid = roomId;
        feed.publicroom = roomId;
        feed.isPRoom = true;
        feed.party_room = true;
        feed.pr_layout = true;
        feed.author = new AuchorBean();
        feed.author.uid = host;
        ActivityJumpUtils.jumpLiveActivity(home, "派对", "", feed, "tag_pr_party", "", 0, null);
        Intent toRoom = shadowOf(home).getNextStartedActivity();
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class, toRoom).setup().get();

        View root = room.getWindow().getDecorView();
        for (int i = 0; i < 300; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20); }
        System.out.println("TEXTS " + texts(root));
        for (String f : new String[] {"playView", "modeDispatch", "liveFeed"}) {
            java.lang.reflect.Field fl = WatchesListActivity.class.getDeclaredField(f);
            fl.setAccessible(true);
            System.out.println("FIELD " + f + " = " + fl.get(room));
        }
        await(() -> texts(root).contains("party host 62"));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
