package com.bralefen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.ActivitySubscriptH5Inner;
import com.bralefen.live.LiveRun;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.network.HttpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 55, anchor tasks: the task button of the anchor's live opens a half-screen page of the task
 * site with the anchor's query, for the signed-in anchor (the half page stays: the server's allow
 * list takes its own pages); a task link (goto/mission) opens it for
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
