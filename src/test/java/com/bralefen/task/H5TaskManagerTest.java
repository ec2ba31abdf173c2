package com.bralefen.task;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.ActivitySubscriptH5Inner;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.network.HttpConstant;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.task.view.AnchorTaskProgressBar;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Anchor tasks: the task button of the anchor's live opens a half-screen page of the task
 * site with the anchor's query, for the signed-in anchor (the half page stays: the server's allow
 * list takes its own pages); the progress the page reports shows on the task bar of his next
 * live; a task link (goto/mission) opens it for
 * a watcher of the author it names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5TaskManagerTest {

    @Test
    public void theAnchorsTaskPanelOpensOnTheTaskSite() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor55");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "任务55");
        Screens.picture(live.getWindow().getDecorView(), "/tmp/task-live.png");
        Screens.tap(live, "任务");
        ActivitySubscriptH5Inner panel = Screens.next(ActivitySubscriptH5Inner.class);
        assertFalse(panel.isFinishing());
        Screens.picture(panel.getWindow().getDecorView(), "/tmp/task-panel.png");
        Intent page = panel.getIntent();

        Uri url = Uri.parse(page.getStringExtra("URL"));
        assertEquals(Uri.parse(HttpConstant.SERVER).getAuthority(), url.getAuthority());
        assertEquals("living_anchor", url.getQueryParameter("taskfrom"));
        assertEquals("true", url.getQueryParameter("transparent"));
        // the author goes in its own extra, never in the page's query
        assertEquals(null, url.getQueryParameter("authorId"));
        assertEquals(uid, page.getStringExtra("authorid"));
        assertFalse(page.getBooleanExtra("is_watcher", true));
        assertTrue(page.getBooleanExtra("support_dialog", false));

        // nothing done yet: the live's task bar is hidden; the page tells the app the anchor's progress
        assertEquals(View.GONE, live.findViewById(R.id.fx).getVisibility());
        WebView web = RoomActivityBadgeTest.find(panel.getWindow().getDecorView(), WebView.class);
        String call = "{\"method\":\"taskReward\",\"callback\":\"reward\",\"params\":{\"anchor_num\":2,\"anchor_progress\":\"0.45\"}}";
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(call, url.toString(), 1, ConsoleMessage.MessageLevel.LOG));
        await(() -> "0.45".equals(PreferenceManager.getTaskProgressText(uid)));
        // his next live's task bar shows it (the share to WeChat he unticked stays off)
        PrepareLiveActivity again = LiveRun.prepare();
        again.findViewById(R.id.c3r).performClick();
        HardLiveActivity next = Robolectric.buildActivity(HardLiveActivity.class, LiveRun.next(HardLiveActivity.class)).setup().get();
        assertTrue(next.findViewById(R.id.fx) instanceof AnchorTaskProgressBar && next.findViewById(R.id.fx).isShown());
        Screens.picture(next.getWindow().getDecorView(), "/tmp/task-bar.png");
    }

    @Test
    public void aTaskLinkOpensItForAWatcher() throws Exception {
        StandInServers.start();
        StandInServers.signIn("watcher55");
        AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/mission?authorId=author-1"))
                .setPackage(app.getPackageName());
        Robolectric.buildActivity(com.bralefen.dispatch.ActivityH5Dispatch.class,
                new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()))).setup();
        Intent page = Screens.next(ActivitySubscriptH5Inner.class).getIntent();

        assertEquals("watch", Uri.parse(page.getStringExtra("URL")).getQueryParameter("taskfrom"));
        assertEquals("author-1", page.getStringExtra("authorid"));
        assertTrue(page.getBooleanExtra("is_watcher", false));
    }
}
