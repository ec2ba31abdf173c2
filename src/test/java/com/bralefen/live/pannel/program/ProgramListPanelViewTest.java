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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 53, programs: the anchor adds a performance program from the panel's form; the server keeps
 * it and the panel lists it. A form without a name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramListPanelViewTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        // a signed-in anchor of the stand-in server
        StandInServers.signIn("anchor53");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anAddedProgramIsListed() {
        ProgramListPanelView panel = new ProgramListPanelView(activity);
        RecyclerView list = panel.findViewById(com.qihoo.qchatkit.R.id.rv);

        panel.findViewById(R.id.arr).performClick();
        assertEquals(View.VISIBLE, panel.getEditLayout().getVisibility());
        // no name: refused, nothing is sent
        panel.getConfirmButton().performClick();
        assertEquals("表演项目字数应在1-10个字之间", ShadowToast.getTextOfLatestToast());

        ((EditText) panel.findViewById(R.id.ag1)).setText("唱一首歌");
        panel.getConfirmButton().performClick();
        assertEquals(View.GONE, panel.getEditLayout().getVisibility());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, panel.findViewById(R.id.e85).getVisibility());
    }

    @Test
    public void theCustomAmountStaysBetweenOneAnd100000Beans() {
        ProgramListPanelView panel = new ProgramListPanelView(activity);
        EditText custom = panel.getCustomAmountInput();
        custom.setText("0");
        assertEquals("", custom.getText().toString());
        custom.setText("20000");
        custom.getText().append("5");
        assertEquals("20000", custom.getText().toString());
        assertEquals("自定义金额应在1-100000豆之间", ShadowToast.getTextOfLatestToast());
        custom.getText().append("0");
        assertEquals("20000", custom.getText().toString());
        custom.setText("100000");
        assertEquals("100000", custom.getText().toString());
    }
}
