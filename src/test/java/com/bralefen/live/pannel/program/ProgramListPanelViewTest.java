/*
 * Drives the program panel two ways. setUp starts the servers, signs in an anchor and builds a
 * bare Activity. The first test runs a full live as a second verified anchor: it opens the tools
 * popup, then the sticker panel and its programs tab, submits the form once empty and once named,
 * and reads the server's programs map. The other two tests build a lone panel on the bare activity
 * and type into its custom-amount field to check how it refuses out-of-range edits.
 */
package com.bralefen.live.pannel.program;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;
import org.junit.Before;
import org.junit.Test;
import androidx.fragment.app.Fragment;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.pannel.LiveStickerPannel;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;
import static org.junit.Assert.assertTrue;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Programs: in its live the anchor opens the tools, then the program stickers and their
 * programs tab, and adds a performance program from the program page's form; the server keeps it
 * and the page lists it. A form without a name is refused. The custom amount stays between 1 and
 * 100000 beans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramListPanelViewTest {
    /**
     * A bare host, so a ProgramListPanelView can be built without any live screen around it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The servers must be running before signIn can reach them.
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("anchor53");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAddedProgramIsListed() throws Exception {
        // The uid returned is the key under which the server keeps this anchor's programs.
        String anchor = LiveRun.verifiedAnchor("anchor53b");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "节目直播53");
        live.findViewById(R.id.ecj).performClick();
        LiveRun.popup().findViewById(R.id.c1q).performClick();
        ShadowLooper.idleMainLooper();
        // The sticker panel is added under its class name as tag, so it is looked up that way.
        Fragment stickers = live.getSupportFragmentManager().findFragmentByTag(LiveStickerPannel.class.getName());
        // the panel opens on its stickers: the anchor taps its programs tab
        LiveRun.text(stickers.getView(), "节目").performClick();
        // Searches the panel's view tree for the first ProgramListPanelView.
        ProgramListPanelView panel = RoomActivityBadgeTest.find(stickers.getView(), ProgramListPanelView.class);
        assertTrue(panel.isShown());
        RecyclerView list = panel.findViewById(com.qihoo.qchatkit.R.id.rv);

        // This button opens the add form, whose layout must then be visible.
        panel.findViewById(R.id.arr).performClick();
        assertEquals(View.VISIBLE, panel.getEditLayout().getVisibility());
        // no name: refused, nothing is sent
        panel.getConfirmButton().performClick();
        assertEquals("表演项目字数应在1-10个字之间", ShadowToast.getTextOfLatestToast());

        ((EditText) panel.findViewById(R.id.ag1)).setText("唱一首歌");
        panel.getConfirmButton().performClick();
        assertEquals(View.GONE, panel.getEditLayout().getVisibility());
        // The server round trip and the list's reload end when the adapter holds exactly the one
        // new program.
        await(() -> list.getAdapter().getItemCount() == 1);
        Map<String, List<?>> programs = (Map<String, List<?>>) LiveRun.live("programs");
        // The map is read under its own lock, as the server side may write it from another thread.
        synchronized (programs) {
            assertTrue(String.valueOf(programs.get(anchor)).contains("唱一首歌"));
        }
    }

    @Test
    public void theCustomAmountStaysBetweenOneAnd100000Beans() {
        ProgramListPanelView panel = new ProgramListPanelView(activity);
        EditText custom = panel.getCustomAmountInput();
        // "0" is below the 1-bean floor, so the field refuses it and stays empty.
        custom.setText("0");
        assertEquals("", custom.getText().toString());
        // Appending 5 would make 200005, over 100000: the edit is undone, the text stays 20000 and
        // a toast says why.
        custom.setText("20000");
        custom.getText().append("5");
        assertEquals("20000", custom.getText().toString());
        assertEquals("自定义金额应在1-100000豆之间", ShadowToast.getTextOfLatestToast());
        // 200000 is also over the cap, so it is refused too.
        custom.getText().append("0");
        assertEquals("20000", custom.getText().toString());
        // The cap itself, 100000, is accepted.
        custom.setText("100000");
        assertEquals("100000", custom.getText().toString());
    }

    @Test
    public void deletingTheLeadingDigitCannotLeaveAZeroAmount() {
        EditText custom = new ProgramListPanelView(activity).getCustomAmountInput();
        custom.setText("10");
        // Removing the leading 1 from "10" would leave "0", which is out of range, so the field
        // keeps "10".
        custom.getText().delete(0, 1);
        assertEquals("10", custom.getText().toString());
    }
}
