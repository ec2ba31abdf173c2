package com.bralefen.finish;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor closes the live; the room closes on the server and the end page shows the
 * live's figures; feedback shorter than ten characters is refused, a longer one is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveEndPageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void closingTheLiveShowsItsEndPage() throws Exception {
        LiveRun.verifiedAnchor("anchor56");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "告别直播56");
        // The room id is taken before closing so the server can be asked about this room
        // afterwards.
        String roomId = live.getRoomId();

        live.findViewById(R.id.tm).performClick();
        assertTrue(live.isFinishing());
        // LiveRun.next gives the intent the finishing room started; the test builds and sets up
        // that activity itself.
        NewLiveFinishActivity end = Robolectric.buildActivity(NewLiveFinishActivity.class,
                LiveRun.next(NewLiveFinishActivity.class)).setup().get();
        View page = end.getWindow().getDecorView();
        // The figures arrive asynchronously, so the test waits for both labels before checking the
        // room state.
        await(() -> LiveRun.text(page, "开播时长") != null && LiveRun.text(page, "观看人数") != null);
        assertFalse((Boolean) LiveRun.room(roomId, "living"));

        EditText feedback = end.findViewById(R.id.al2);
        // Three characters, under ten, so the send is refused; idling the main looper lets the
        // toast be posted.
        feedback.setText("太卡了");
        end.findViewById(R.id.akb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(end.getString(R.string.be0), ShadowToast.getTextOfLatestToast());
        // Fifteen characters, so this one is sent.
        feedback.setText("画面有点卡，希望下次更流畅一些");
        end.findViewById(R.id.akb).performClick();
        Map<String, List<String>> sent = (Map<String, List<String>>) LiveRun.live("feedback");
        // The map is filled by the server side, so it is read under its own lock.
        await(() -> {
            synchronized (sent) {
                return sent.containsKey(roomId);
            }
        });
        assertNotNull(sent.get(roomId));
        assertEquals("画面有点卡，希望下次更流畅一些", sent.get(roomId).get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShareCardWithoutDefeatWordsShows() throws Exception {
        LiveRun.verifiedAnchor("anchor56s");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "分享直播56");
        ((Map<String, String>) LiveRun.live("shares")).put(live.getRoomId(),
                "{\"tips\":\"下次再来\",\"base\":[{\"desc\":\"开播时长\",\"value\":\"00:01\"}]}");

        live.findViewById(R.id.tm).performClick();
        NewLiveFinishActivity end = Robolectric.buildActivity(NewLiveFinishActivity.class,
                LiveRun.next(NewLiveFinishActivity.class)).setup().get();
        View page = end.getWindow().getDecorView();
        // Waits for the "tips" value of the planted JSON inside brb's tv_desc.
        await(() -> LiveRun.text(page, "开播时长") != null && "下次再来".contentEquals(
                ((TextView) end.findViewById(R.id.brb).findViewById(com.qihoo.qchatkit.R.id.tv_desc)).getText()));
    }
}
