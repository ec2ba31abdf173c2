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
 * screen takes the title typed, the start opens the live on the server under that title and the
 * live screen shows the anchor as its host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoLiveTest {

    @Test
    public void theAnchorGoesLiveWithTheTitleTyped() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor47");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "周末夜聊47");

        assertEquals("周末夜聊47", LiveRun.room(live.getRoomId(), "title"));
        assertEquals(uid, LiveRun.room(live.getRoomId(), "author"));
        assertTrue((Boolean) LiveRun.room(live.getRoomId(), "living"));
        assertNotNull(LiveRun.text(live.getWindow().getDecorView(), "anchor47"));
    }
}
