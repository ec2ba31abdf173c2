package com.bralefen.user.net;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.user.UserRemarkUtils;
import com.kailintv.xiaotuailiao.R;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the app's start: the remarks the user keeps for friends on the server come in when the long connection
 * says they changed (type 392); a friend's card in his room then names him by the remark, not his nickname.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemarkNamesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFriendsCardNamesHimByTheRemark() throws Exception {
        StandInServers.start();
        Object room = WatchRoomRun.liveRooms("singer85")[0];
        String friend = (String) room.getClass().getField("author").get(room);
        String me = StandInServers.signIn("me85");
        Activity main = AppStartRun.launch();

        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        java.lang.reflect.Field field = users.getClass().getDeclaredField("remarks");
        field.setAccessible(true);
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            ((Map<String, Map<String, String>>) field.get(users)).put(me, new HashMap<>(Map.of(friend, "老同学85")));
        }
        // The push is only sent once the link reports this user connected.
        await(() -> (Boolean) StandInServers.link("connected", me));
        // The push carries only a type, a trace id, a time in whole seconds and an empty extends
        // object; the remark itself is fetched by the app afterwards.
        StandInServers.link("sendToUser", me, "push", new JSONObject().put("type", 392).put("traceid", "r85")
                .put("time", System.currentTimeMillis() / 1000).put("extends", new JSONObject()).toString());
        await(() -> "老同学85".equals(UserRemarkUtils.getRemark(friend)));

        WatchesListActivity live = WatchRoomRun.openFirstRoom(main);
        // Each poll calls tick() before it reads the screen, and waits until the room shows the
        // singer's name.
        await(() -> tick() && shown(live.getWindow().getDecorView()).contains("singer85"));
        // The dialog already latest before the tap is remembered, so a card counts only if it is a
        // different dialog object.
        Dialog before = ShadowDialog.getLatestDialog();
        live.findViewById(R.id.duo).performClick();
        // A one-element array lets the lambda store the dialog it finds for use after the wait.
        Dialog[] card = new Dialog[1];
        await(() -> tick() && (card[0] = ShadowDialog.getLatestDialog()) != before && card[0].isShowing()
                && shown(card[0].getWindow().getDecorView()).contains("老同学85"));
        Screens.picture(card[0].getWindow().getDecorView(), "/tmp/remark-card.png");
        // The card may show the remark only; the nickname must be absent from all of its text.
        assertFalse(shown(card[0].getWindow().getDecorView()).contains("singer85"));
    }
}
