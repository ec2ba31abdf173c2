package com.bralefen.tagging;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The live's topics: on the prepare screen the anchor opens the topic page, which lists
 * the topics the server offers; of three tapped only two stay chosen; saved, they come back to
 * the prepare screen and the live starts with them as its labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectPrepareLiveTagTest {

    @Test
    @SuppressWarnings("unchecked")
    public void twoChosenTopicsBecomeTheLivesLabels() throws Exception {
        LiveRun.verifiedAnchor("anchor48");
        PrepareLiveActivity prepare = LiveRun.prepare();
        prepare.findViewById(R.id.e9).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(prepare).getNextStartedActivityForResult();
        SelectPrepareLiveTagActivity topics = Robolectric.buildActivity(SelectPrepareLiveTagActivity.class, opened.intent).setup().get();
        View page = topics.getWindow().getDecorView();
        await(() -> LiveRun.text(page, "唱歌") != null);

        // the topics show under the top bar, on the screen
        assertTrue(LiveRun.text(page, "唱歌").getGlobalVisibleRect(new android.graphics.Rect()));
        LiveRun.text(page, "唱歌").performClick();
        LiveRun.text(page, "聊天").performClick();
        LiveRun.text(page, "舞蹈").performClick();
        topics.findViewById(com.qihoo.qchatkit.R.id.top_bar_right_btn).performClick();
        assertTrue(topics.isFinishing());
        shadowOf(prepare).receiveResult(opened.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals(2, shadowOf(topics).getResultIntent().getStringArrayListExtra("labels").size());

        HardLiveActivity live = LiveRun.start(prepare, "话题直播48");
        Set<String> labels = (Set<String>) LiveRun.room(live.getRoomId(), "labels");
        assertTrue(labels.contains("唱歌"));
        assertTrue(labels.contains("聊天"));
        assertFalse(labels.contains("舞蹈"));
    }
}
