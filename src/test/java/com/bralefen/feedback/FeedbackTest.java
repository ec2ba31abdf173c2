package com.bralefen.feedback;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 111, reporting a problem: the feedback written is taken by the server with the user and the
 * page it came from, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {

    @Test
    public void theFeedbackIsTaken() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String uid = StandInServers.signIn("critic111");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("from", "about");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) page.findViewById(R.id.feedback_content)).setText("直播间卡顿111");
        page.findViewById(R.id.feedback_submit).performClick();
        StandInServers.await(page::isFinishing);

        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<?> problems = (List<?>) state.getClass().getField("problems").get(state);
        synchronized (state) {
            assertTrue(problems.stream().anyMatch(p -> p.toString().contains("直播间卡顿111")
                    && p.toString().contains(uid) && p.toString().contains("about")));
        }
    }
}
