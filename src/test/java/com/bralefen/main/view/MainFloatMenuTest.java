package com.bralefen.main.view;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.main.view.adapter.MainFloatProomShortcutAdapter;
import com.kailintv.xiaotuailiao.R;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An invite pushed as a window shows the mini live window over the hot list, and a tap opens
 * its room with the invite's list and takes the window away; the centre tab's float menu lists the
 * user's party rooms as shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFloatMenuTest {

    @Test
    public void theMiniWindowAndAMenuShortcutOpenTheirRooms() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("menu user 25");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, uid, "my party 25");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, "window anchor 25");
        Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "window room 25");
        @SuppressWarnings("unchecked")
        Set<String> labels = (Set<String>) room.getClass().getField("labels").get(room);
        labels.add("window list 25");
        String roomId = (String) room.getClass().getField("id").get(room);

        Activity main = AppStartRun.launch();
        // an invite as a window: over the hot list until tapped, then its room opens with its list
        long now = System.currentTimeMillis() / 1000;
        JSONObject window = new JSONObject().put("url", "window25").put("relay", new JSONObject().put("id", "relay25"))
                .put("content", "window list 25").put("link", "come and watch").put("button", "go");
        JSONObject invite = new JSONObject().put("invite_id", "invite25").put("live_id", roomId)
                .put("view_types", new JSONArray().put("window")).put("start_time", now - 10).put("end_time", now + 600)
                .put("window_settings", window);
        await(() -> (Boolean) StandInServers.link("connected", uid));
        StandInServers.link("sendToUser", uid, "push", new JSONObject().put("type", 289).put("traceid", "t289")
                .put("time", now).put("extends", invite).toString());
        TextView title = main.findViewById(R.id.home_live_window_title);
        View windowView = (View) title.getParent();
        await(() -> windowView.isShown() && "come and watch".contentEquals(title.getText()));
        windowView.performClick();
        assertEquals(roomId, room(WatchesListActivity.class).relateid);
        await(() -> !windowView.isShown());

        // the centre tab's menu: the user's party room as a shortcut (its grid gets no height here: opening it is not tapped)
        assertNotNull("the centre tab shows its art", ((ImageView) main.findViewById(R.id.p4)).getDrawable());
        main.findViewById(R.id.p4).performClick();
        RecyclerView shortcuts = main.findViewById(R.id.main_float_menu).findViewById(R.id.dcn);
        await(() -> shortcuts.getVisibility() == View.VISIBLE && shortcuts.getAdapter().getItemCount() == 1);
        assertEquals(prid, ((MainFloatProomShortcutAdapter) shortcuts.getAdapter()).getData().get(0).getRoom_id());
    }

    /** Waits for the app to start the screen, and gives the room it was started with. */
    private static LiveFeed room(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        return started[0].getParcelableExtra("focusinfo");
    }
}
