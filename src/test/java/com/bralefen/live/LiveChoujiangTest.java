package com.bralefen.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.bralefen.StandInServers;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 54, the room's lottery: with the lottery switched on, the anchor's tap on the fans badge in
 * its own room goes by the lottery prompt and still opens the anchor's fans group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveChoujiangTest {

    @Test
    public void theAnchorsFansBadgeGoesByTheLottery() throws Exception {
        StandInServers.signIn("anchor54");
        PreferenceManagerLite.putBoolean("choujiang_switch", true);
        assertTrue(LiveChoujiangManager.isChoujiangEnabled());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HardLiveActivity.class);
        intent.putExtra("CONTENTS", "抽奖直播");
        intent.putExtra("SN", "sn54");
        HardLiveActivity live = Robolectric.buildActivity(HardLiveActivity.class, intent).setup().get();
        StandInServers.await(() -> live.getRoomId() != null);

        live.findViewById(R.id.du7).performClick();
        ShadowLooper.idleMainLooper();
        Fragment fans = live.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment");
        assertNotNull(fans);
        live.finishLive();
    }
}
