package com.bralefen.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Anchor tasks (job 55): the task page opens as a half-screen corner page, its query built from the room's
 * parameters; the author goes along as an extra, the current user when none is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5TaskManagerTest {

    private static Intent openTasks(HashMap<String, String> map) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new H5TaskManager().openTaskWebView(activity, map);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theTaskPageOpensAsAHalfSheetWithTheRoomsQuery() {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskfrom", "living_anchor");
        map.put("liveid", "l1");
        map.put("authorId", "a1");

        Intent intent = openTasks(map);

        assertEquals("com.bralefen.lashou.view.ActivitySubscriptH5Inner", intent.getComponent().getClassName());
        String url = intent.getStringExtra("URL");
        assertTrue(url, url.contains("/mission/index.html?notitle=true&transparent=true"));
        assertTrue(url, url.contains("&liveid=l1") && url.contains("&taskfrom=living_anchor"));
        assertFalse(url, url.contains("authorId"));
        assertEquals("a1", intent.getStringExtra("authorid"));
        assertTrue(intent.getBooleanExtra("support_dialog", false));
        assertEquals(0.7f, intent.getFloatExtra("dialog_ratio", 0f), 0.001f);
    }

    @Test
    public void withoutAnAuthorThePageIsTheCurrentUsers() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "", "", 1, "", "", "");
        PreferenceManagerLite.putString("uid", "u9");

        Intent intent = openTasks(new HashMap<>());

        assertEquals("u9", intent.getStringExtra("authorid"));
    }
}
