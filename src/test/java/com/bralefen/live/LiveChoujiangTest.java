package com.bralefen.live;

import static com.bralefen.StandInServers.await;

import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's lottery: in its own live the anchor's tap on the fans badge goes by the
 * lottery (shown only while its switch, which no code of the app sets, is on) and opens the
 * anchor's fans group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveChoujiangTest {

    @Test
    public void theAnchorsFansBadgeOpensTheFansGroup() throws Exception {
        LiveRun.verifiedAnchor("anchor54");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "抽奖直播54");

        live.findViewById(R.id.du7).performClick();
        await(() -> live.getSupportFragmentManager().findFragmentByTag("FansGroupDialogFragment") != null);
    }
}
