package com.bralefen.network.service.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Problem reports: what the push agents and the pay screens report is batched and sent to
 * the server after the report interval; a report from a source the service does not know is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarningReportServiceTest {

    @Test
    public void reportsAreBatchedAndSentAndAnUnknownSourceIsDropped() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        @SuppressWarnings("unchecked")
        List<String> problems = (List<String>) state.getClass().getField("problems").get(state);
        // Other tests' app starts report to the same stand-in: only what comes after this point counts.
        int before;
        synchronized (state) {
            before = problems.size();
        }

        WarningReportService.INSTANCE.reportBySource("huawei", -1, "token=null");
        WarningReportService.INSTANCE.reportBySource("nokia", 3, "no such agent");
        WarningReportService.INSTANCE.reportPayError("alipay", 6001, "cancelled");
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (state) {
            assertEquals("nothing goes out before the interval", before, problems.size());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandInServers.await(() -> {
            synchronized (state) {
                return problems.size() == before + 2;
            }
        });
        synchronized (state) {
            String push = problems.get(before), pay = problems.get(before + 1);
            assertTrue(push, push.contains("\"scene_type\":\"push\"") && push.contains("\"source\":\"huawei\""));
            assertTrue(pay, pay.contains("\"problem_item\":\"pay_failed\""));
        }
        Thread.sleep(300);
        synchronized (state) {
            assertEquals("one batch, sent once", before + 2, problems.size());
        }
    }
}
