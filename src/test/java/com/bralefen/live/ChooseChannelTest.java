package com.bralefen.live;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live's channel: the prepare screen's channel opens the chooser with the channels
 * the server offers; confirming without a tap keeps the first; a channel with an invite shows it;
 * the channel confirmed shows on the prepare screen and the live starts in it; opened again, the screen checks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChooseChannelTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theLiveStartsInTheChannelConfirmed() throws Exception {
        LiveRun.verifiedAnchor("anchor48c");
        List<Map<String, Object>> channels = (List<Map<String, Object>>) LiveRun.live("channels");
        synchronized (channels) {
            channels.add(channel("唱歌", "")); // after the operator's first, 颜值
            channels.add(channel("舞蹈", "舞蹈达人认证后可上推荐"));
        }
        PrepareLiveActivity prepare = LiveRun.prepare();
        TextView channel = prepare.findViewById(R.id.xe);
        await(() -> "颜值".contentEquals(channel.getText()));

        // confirmed without a tap: the channel stays
        channel.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        await(() -> LiveRun.text(chooser.getWindow().getDecorView(), "唱歌") != null);
        chooser.findViewById(R.id.a51).performClick();
        assertFalse(chooser.isShowing());
        assertEquals("颜值", channel.getText().toString());

        channel.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        View page = again.getWindow().getDecorView();
        await(() -> LiveRun.text(page, "舞蹈") != null);
        LiveRun.text(page, "舞蹈").performClick();
        assertEquals("舞蹈达人认证后可上推荐", ((TextView) again.findViewById(R.id.a54)).getText().toString());
        LiveRun.text(page, "唱歌").performClick();
        assertEquals(View.GONE, again.findViewById(R.id.a54).getVisibility());
        again.findViewById(R.id.a51).performClick();
        assertEquals("唱歌", channel.getText().toString());

        HardLiveActivity live = LiveRun.start(prepare, "频道直播48");
        Set<String> labels = (Set<String>) LiveRun.room(live.getRoomId(), "labels");
        assertTrue(labels.contains("唱歌"));
        assertFalse(labels.contains("颜值"));

        // opened again, the prepare screen checks the channel of the last live
        PrepareLiveActivity second = LiveRun.prepare();
        TextView secondChannel = second.findViewById(R.id.xe);
        await(() -> "唱歌".contentEquals(secondChannel.getText()));
        com.bralefen.Screens.picture(second.getWindow().getDecorView(), "target/prepare.png");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noChannelOfferedStillOpensThePrepareScreen() throws Exception {
        LiveRun.verifiedAnchor("anchor48e");
        List<Map<String, Object>> channels = (List<Map<String, Object>>) LiveRun.live("channels");
        List<Map<String, Object>> offered;
        synchronized (channels) {
            offered = new ArrayList<>(channels);
            channels.clear();
        }
        try {
            // the first prepare screen fetches the empty list and keeps it; the next one starts from it
            LiveRun.prepare();
            await(() -> {
                LiveChannelInfo info = LiveChannelManager.getInstance().getChannelInfo();
                return info != null && info.list != null && info.list.isEmpty();
            });
            PrepareLiveActivity second = LiveRun.prepare();
            assertEquals("颜值", ((TextView) second.findViewById(R.id.xe)).getText().toString());
        } finally {
            // the stand-ins serve the whole run: the operator's channels come back
            synchronized (channels) {
                channels.addAll(offered);
            }
            LiveChannelManager.getInstance().clear();
        }
    }

    private static Map<String, Object> channel(String name, String invite) {
        Map<String, Object> c = new HashMap<>();
        c.put("cname", name);
        c.put("invite", invite);
        c.put("start_type", "0");
        c.put("is_lanscape", 0);
        c.put("support_link", 1);
        return c;
    }
}
