package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.profile.ta.PersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Deep links: with the app started and a user signed in, links bralefen://bralefen.com/goto/&lt;host&gt;
 * open the live room, a profile and an in-app web page; a link of one segment opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeepLinkDispatchTest {

    @Test
    public void linksOpenTheScreensTheirHostsName() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("deep linker");
        String anchor = StandInServers.createUser("linked anchor");

        // The link's liveid arrives as the playtid extra, while userid keeps its name.
        Intent live = follow("goto/live?liveid=L116&userid=" + anchor, ActivityJumpCenter.class.getName());
        assertEquals("L116", live.getStringExtra("playtid"));
        assertEquals(anchor, live.getStringExtra("userid"));

        Intent profile = follow("goto/profile?userid=" + anchor, PersonalActivity.class.getName());
        assertEquals(anchor, profile.getStringExtra("userid"));

        String page = StandInServers.start() + "/act/116.html";
        // The URL is encoded because it sits inside the link's query. startsWith lets the web
        // screen add its own parameters after it.
        Intent inner = follow("goto/inner?url=" + Uri.encode(page), ActivityH5Inner.class.getName());
        assertTrue(inner.getStringExtra("URL"), inner.getStringExtra("URL").startsWith(page));

        // A link of one segment names no action: the dispatcher closes and opens nothing.
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started activities so the assertNull below sees only what the
        // single-segment link starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Intent single = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/pk_square")).setPackage(app.getPackageName());
        single.setComponent(single.resolveActivity(app.getPackageManager()));
        assertTrue(Robolectric.buildActivity(ActivityH5Dispatch.class, single).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLiveLinkWithoutARoomClosesTheDispatcher() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("deep linker");
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/live?userid=u116")).setPackage(app.getPackageName());
        ActivityH5Dispatch dispatch = Robolectric.buildActivity(ActivityH5Dispatch.class,
                new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()))).setup().get();
        // Finishing is polled rather than checked once, so a close that comes after setup also
        // passes.
        StandInServers.await(dispatch::isFinishing);
    }

    /** Opens the link as Android does (its VIEW intent reaches the dispatcher) and returns the screen it starts. */
    public static Intent follow(String link, String screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/" + link));
        view.setPackage(app.getPackageName());
        // Resolving against the package manager tests the manifest's intent filter; the assertion
        // below fails if the link reaches any other activity.
        Intent resolved = new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()));
        assertEquals(ActivityH5Dispatch.class.getName(), resolved.getComponent().getClassName());
        ActivityH5Dispatch dispatch = Robolectric.buildActivity(ActivityH5Dispatch.class, resolved).setup().get();
        Intent[] found = new Intent[1];
        // Each poll drains every started intent. Intents for other screens are dropped, and if
        // several match, the last one is kept.
        StandInServers.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertTrue("the dispatcher closes", dispatch.isFinishing());
        return found[0];
    }
}
