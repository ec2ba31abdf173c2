package com.bralefen.live.hard;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Live-ban notices: a ban pushed over the long connection to the signed-in anchor, not live,
 * opens the ban dialog with its reason and end; a ban addressed to someone else is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveForbiddenManagerTest {

    @Test
    public void aBanOfTheAnchorShowsItsDialog() throws Exception {
        StandInServers.start();
        String uid = StandInServers.signIn("anchor57");
        AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", uid));

        LiveBanPushTest.pushBan(uid, "someone-else", "别人的封禁");
        LiveBanPushTest.pushBan(uid, uid, "直播内容违规");
        LiveForbiddenDialogActivity dialog = Robolectric.buildActivity(LiveForbiddenDialogActivity.class,
                LiveRun.next(LiveForbiddenDialogActivity.class)).setup().get();
        assertEquals("直播内容违规", ((TextView) dialog.findViewById(R.id.e90)).getText().toString());
        assertEquals("2026-12-31 解封", ((TextView) dialog.findViewById(R.id.e4t)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl).getVisibility());
    }
}
