package com.bralefen.me;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static com.bralefen.user.UserScreens.openSettings;
import static com.bralefen.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bralefen.StandInServers;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * From the settings the user reports a problem (an empty description is asked for
 * again); the report goes with the logs, which reach the server; the About screen's version,
 * tapped five times, turns the log mode on and shows its entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BugReportTest {

    @Test
    public void aReportUploadsTheLogsAndTheLogModeOpens() throws Exception {
        String me = StandInServers.signIn("reporter111");
        SettingActivity settings = openSettings();
        tap(settings, "问题反馈");
        BugReportActivity report = open(BugReportActivity.class);
        tap(report, "描述遇到的问题");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the toast posted by the click is shown before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请描述遇到的问题", ShadowToast.getTextOfLatestToast());
        tap(report, "描述遇到的问题");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RoomActivityBadgeTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("直播间黑屏");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Object standIns = StandInServers.call("get");
        Object uploads = standIns.getClass().getField("uploads").get(standIns);
        List<?> logs = (List<?>) uploads.getClass().getField("logs").get(uploads);
        // The logs list is only read while holding the monitor of the uploads' files object.
        Object lock = uploads.getClass().getField("files").get(uploads);
        await(() -> {
            synchronized (lock) {
                // The uid is matched with its quotes, as a whole string value: for a uid u1, text
                // holding "u12" does not match, but "u1" does.
                return logs.stream().anyMatch(l -> l.toString().contains("\"" + me + "\""));
            }
        });

        tap(settings, "关于我们");
        AboutUsActivity about = open(AboutUsActivity.class);
        // Five taps on the version view turn log mode on, which the toast then confirms, and after
        // which the 日志模式 entry opens the log mode screen.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.elb).performClick();
        }
        assertEquals("已开启日志模式", ShadowToast.getTextOfLatestToast());
        tap(about, "日志模式");
        open(ActivityLogMode.class);
    }
}
