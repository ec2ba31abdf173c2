/*
 * Calls SharePopupMenu.shareDirectly from a bare Robolectric activity, with StandInServers running
 * and a user signed in. It then checks what the activity's shadow records as started. For a known
 * channel the started intent comes only after a server round trip, so the test waits for it. For
 * an unknown channel the test drains the main looper and expects nothing to have started.
 */
package com.bralefen.share;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.rallavel.lib.asocial.share.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sharing: a page shared to WeChat asks the server for the share's content, then opens the share screen
 * with it and with the channel in its link; a channel the app does not know shares nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareToChannelTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandInServers.start();
        // Robolectric gives each test a new application, so the context is set again in every
        // setUp.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        StandInServers.signIn("sharer");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPageSharedToWeChatOpensTheShareScreenWithTheServersContent() {
        SharePopupMenu.shareDirectly(activity, "r1", "http://pages.example/event", "Big night", "Come and see",
                "", "weixin", "h5", "", "", 0, "");
        // peek leaves the intent in place, so the get call below returns the same one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFunctionActivity.class.getName(), next.getComponent().getClassName());
        ShareInfo info = next.getParcelableExtra("share_info_extra");
        assertEquals(ShareManager.ShareChannel.WEIXIN, info.channel);
        // The page URL comes back with the channel added as its towhere parameter.
        assertEquals("http://pages.example/event?towhere=weixin", info.url);
        // The expected title is the fifth argument passed to shareDirectly, not the fourth.
        assertEquals("Come and see", info.title);
    }

    @Test
    public void anUnknownChannelSharesNothing() {
        SharePopupMenu.shareDirectly(activity, "r1", "http://pages.example/event", "Big night", "Come and see",
                "", "myspace", "h5", "", "", 0, "");
        // Drains the queued main-thread work instead of awaiting, since waiting for an activity
        // that should never start would only time out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
