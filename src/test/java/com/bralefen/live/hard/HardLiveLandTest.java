package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.bralefen.StandInServers;
import com.bralefen.live.layout.LiveLayoutManager;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 58, a landscape live: the screen the prepare screen opens for a landscape game live lays the
 * picture out side by side, opens the live on the server with the chosen title, and ending it
 * closes the room there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class HardLiveLandTest {

    @Test
    public void aLandscapeLiveOpensAndClosesItsRoom() throws Exception {
        String uid = StandInServers.signIn("anchor58");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HardLiveLandActivity.class);
        intent.putExtra("CONTENTS", "横屏游戏直播");
        intent.putExtra("SN", "sn58");
        intent.putExtra("living_type", 0);
        HardLiveLandActivity live = Robolectric.buildActivity(HardLiveLandActivity.class, intent).setup().get();
        assertEquals(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL, live.liveLayoutApplier.getLayoutType());
        assertTrue(HardLiveActivity.isLiveActive);

        StandInServers.await(() -> live.getRoomId() != null);
        Object room = room(live.getRoomId());
        assertEquals("横屏游戏直播", room.getClass().getField("title").get(room));
        assertEquals(uid, room.getClass().getField("author").get(room));

        live.finishLive();
        assertFalse(HardLiveActivity.isLiveActive);
        StandInServers.await(() -> !living(room));
        assertTrue(live.isFinishing());
    }

    private static Object room(String id) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        synchronized (state) {
            return ((Map<?, ?>) state.getClass().getField("rooms").get(state)).get(id);
        }
    }

    private static boolean living(Object room) {
        try {
            return room.getClass().getField("living").getBoolean(room);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
