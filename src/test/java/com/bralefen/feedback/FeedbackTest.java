/*
 * Drives ActivityH5Dispatch with a deep link resolved inside the app's package, and expects
 * FeedbackActivity to start next. A whitespace-only submission must give the empty-feedback toast.
 * The real text is then submitted, and the test waits until the screen is finishing. It then looks
 * in the problems list of the StandInServers state for an entry mentioning the text, the signed-in
 * uid and "about".
 */
package com.bralefen.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import java.util.List;

/**
 * Reporting a problem: a page's "feedback" link, through the app's link dispatcher, opens the
 * feedback screen; a blank one is refused, the one written is taken by the server with the user and
 * the page it came from, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackTest {

    @Test
    public void theFeedbackIsTaken() throws Exception {
        String uid = StandInServers.signIn("critic111");
        AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps resolution inside the app, so resolveActivity finds the app's own
        // dispatcher. The from=about parameter is expected back in the stored problem.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/feedback?from=about")).setPackage(app.getPackageName());
        Robolectric.buildActivity(com.bralefen.dispatch.ActivityH5Dispatch.class,
                new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()))).setup();
        FeedbackActivity page = Screens.next(FeedbackActivity.class);
        ((EditText) page.findViewById(R.id.feedback_content)).setText("  ");
        page.findViewById(R.id.feedback_submit).performClick();
        assertEquals(page.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.feedback_content)).setText("直播间卡顿111");
        page.findViewById(R.id.feedback_submit).performClick();
        // Waits until the screen finishes after a successful submission.
        StandInServers.await(page::isFinishing);

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<?> problems = (List<?>) state.getClass().getField("problems").get(state);
        // The list is read under state's monitor. An entry matches only if its toString holds all
        // three values.
        synchronized (state) {
            assertTrue(problems.stream().anyMatch(p -> p.toString().contains("直播间卡顿111")
                    && p.toString().contains(uid) && p.toString().contains("about")));
        }
    }
}
