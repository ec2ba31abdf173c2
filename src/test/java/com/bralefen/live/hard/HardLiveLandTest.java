package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.layout.LiveLayoutManager;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A landscape live: the anchor turns the prepare screen sideways with its rotate button and
 * starts; the landscape live screen lays the picture out side by side, opens the live on the server
 * with the title typed, and its close button ends it and closes the room there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HardLiveLandTest {

    @Test
    public void aLandscapeLiveOpensAndClosesItsRoom() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor58");
        PrepareLiveActivity prepare = LiveRun.prepare();
        prepare.findViewById(R.id.u6).performClick();
        // the device turns as the screen asked
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        HardLiveLandActivity live = LiveRun.start(prepare, "横屏游戏直播", HardLiveLandActivity.class);
        assertEquals(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL, live.liveLayoutApplier.getLayoutType());
        assertTrue(HardLiveActivity.isLiveActive);
        assertEquals("横屏游戏直播", LiveRun.room(live.getRoomId(), "title"));
        assertEquals(uid, LiveRun.room(live.getRoomId(), "author"));

        live.findViewById(R.id.tm).performClick();
        assertFalse(HardLiveActivity.isLiveActive);
        StandInServers.await(() -> !living(live.getRoomId()));
        assertTrue(live.isFinishing());
    }

    private static boolean living(String roomId) {
        try {
            return (Boolean) LiveRun.room(roomId, "living");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
