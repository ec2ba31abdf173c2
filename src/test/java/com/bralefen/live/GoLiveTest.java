package com.bralefen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.live.hard.HardLiveActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 47: an anchor whose real name is verified goes live from the home's centre tab: the prepare
 * screen, which offers him the private live (the server allows it), takes the title typed, the start
 * (his cover checked) opens the live on the server under that title and the live screen shows the
 * anchor as its host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GoLiveTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorGoesLiveWithTheTitleTyped() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor47");
        Object goLive = com.bralefen.StandInServers.call("get").getClass().getField("goLive").get(com.bralefen.StandInServers.call("get"));
        synchronized (goLive) {
            ((java.util.Set<String>) goLive.getClass().getField("privateLive").get(goLive)).add(uid);
        }
        PrepareLiveActivity prepare = LiveRun.prepare();
        com.bralefen.StandInServers.await(() -> prepare.findViewById(com.kailintv.xiaotuailiao.R.id.bu_).isShown());
        com.bralefen.Screens.picture(prepare.getWindow().getDecorView(), "/tmp/golive47-prepare.png");
        HardLiveActivity live = LiveRun.start(prepare, "周末夜聊47");

        assertEquals("周末夜聊47", LiveRun.room(live.getRoomId(), "title"));
        assertEquals(uid, LiveRun.room(live.getRoomId(), "author"));
        assertTrue((Boolean) LiveRun.room(live.getRoomId(), "living"));
        assertNotNull(LiveRun.text(live.getWindow().getDecorView(), "anchor47"));
    }
}
