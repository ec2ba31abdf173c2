package com.bralefen.live.commnet;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 52, comment controls: from its live's more menu the anchor opens the speak settings, lets only
 * users of a level speak and saves; the server keeps the rule for the room. Tapping the chosen rule
 * again clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentSetHelperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aLevelRuleIsKeptForTheRoom() throws Exception {
        LiveRun.verifiedAnchor("anchor52");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "发言设置52");

        live.findViewById(R.id.bzn).performClick();
        LiveRun.popup().findViewById(R.id.live_more_speak_set).performClick();
        CommentBaseView[] shown = new CommentBaseView[1];
        await(() -> (shown[0] = RoomActivityBadgeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                CommentBaseView.class)) != null && shown[0].getAuthority() != null);
        CommentBaseView menu = shown[0];
        assertEquals("不限制", ((TextView) menu.findViewById(R.id.dn5)).getText().toString());

        View levelRule = menu.findViewById(R.id.f8);
        levelRule.performClick();
        levelRule.performClick();
        assertFalse(levelRule.isSelected());
        levelRule.performClick();
        assertTrue(levelRule.isSelected());
        menu.findViewById(R.id.dcx).performClick();
        Map<String, Object> saved = (Map<String, Object>) LiveRun.live("chatAuthority");
        await(() -> {
            synchronized (saved) {
                return saved.containsKey(live.getRoomId());
            }
        });
        assertTrue(String.valueOf(saved.get(live.getRoomId())).contains("\"limit_order\":2"));
    }
}
