package com.bralefen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 55, anchor tasks: the anchor's task panel opens as a half-screen page of the task site
 * with the anchor's query, for the signed-in anchor; any other opener is a watcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5TaskManagerTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        uid = StandInServers.signIn("anchor55");
    }

    private Intent open(HashMap<String, String> query) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5TaskManager.Companion.getInstance().openTaskWebView(activity, query);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theAnchorsTaskPanelOpensOnTheTaskSite() {
        HashMap<String, String> query = new HashMap<>();
        query.put("taskfrom", H5TaskManager.Companion.getLivingAnchorTag());
        query.put("authorId", "");
        Intent page = open(query);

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
    public void anOpenerThatIsNotTheLivingAnchorIsAWatcher() {
        HashMap<String, String> query = new HashMap<>();
        query.put("taskfrom", H5TaskManager.Companion.getLivingWatchTag());
        query.put("authorId", "author-1");
        Intent page = open(query);

        assertEquals("author-1", page.getStringExtra("authorid"));
        assertTrue(page.getBooleanExtra("is_watcher", false));
    }
}
