package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Teen mode from the server: the user turned teen mode on elsewhere (the stand-in keeps it); the
 * app asks for it at its start, so a tap on a hot live opens the teen-mode player, not the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeenModeFromServerTest {

    @Test
    public void teenModeSetOnTheServerOpensTheTeenPlayer() throws Exception {
        String base = StandInServers.start();
        WatchRoomRun.liveRooms("teen anchor 37", "other anchor 37");
        StandInServers.signIn("teen 37");
        String token = PreferenceManagerLite.getString("token", "");
        // a parent's phone: a first try with no password set is refused, then the mode goes on with one
        assertEquals(1, setYoung(base, token, ""));
        assertEquals(0, setYoung(base, token, "3737"));

        Activity home = AppStartRun.launch();
        RecyclerView[] list = new RecyclerView[1];
        await(() -> tick() && PreferenceManagerLite.isChildModeEnabled() && (list[0] = WatchRoomRun.hotList(home.getWindow().getDecorView())) != null);
        assertEquals("3737", PreferenceManagerLite.getChildModePwd());
        list[0].getChildAt(0).findViewById(R.id.cover_view).performClick();
        String started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = i.getComponent() != null ? i.getComponent().getClassName() : started;
        }
        assertEquals(WatchChildModeActivity.class.getName(), started);
    }

    /** Sets the user's teen mode on the stand-in as another phone of the user does; the answer's errno. */
    private static int setYoung(String base, String token, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/young/setYoung").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token + "&youngmodel=1&password=" + password).getBytes("UTF-8"));
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        return Integer.parseInt(answer.replaceAll("(?s).*\"errno\":(-?\\d+).*", "$1"));
    }
}
