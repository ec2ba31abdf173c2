/*
 * Builds a LiveFeed by hand and checks where WatchIntent routes it. With child mode off the intent
 * goes to WatchesListActivity; with a password set and the mode on, it goes to
 * WatchChildModeActivity. That activity is set up on the intent, and the render engine's widget
 * for the author uid must play the feed's sn, usign and channel. Button alc starts
 * ChildModeOpenActivity with action 1 while the mode stays on. Button c00 finishes the page, and
 * after destroy the widget is gone.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.RenderItemInfo;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A teen-mode live: with teen mode on a live opens the light player, which plays its stream; leaving the mode asks for it to be closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchChildModeTest {

    @Test
    public void inTeenModeALiveOpensTheLightPlayerOnItsStream() {
        Application app = RuntimeEnvironment.getApplication();
        // Only a plain Application runs here, so the environment is initialised by hand before
        // preferences and the render engine are used.
        AppEnvLite.init(app, "", "", 1, "", "", "");
        LiveFeed feed = new LiveFeed();
        feed.relateid = "7301";
        feed.sn = "stream_7301";
        // The render engine keys the widget by the author's uid 73010, not by the feed id 7301, as
        // the lookups below do.
        feed.author = new AuchorBean();
        feed.author.uid = "73010";
        feed.relay = new Relay();
        feed.relay.channel = "live_bralefen_v2";
        feed.relay.setUsign("sign_7301");

        // With the mode off, the same feed must route to the normal room.
        PreferenceManagerLite.setChildModeEnable(false);
        Intent normal = new WatchesListActivity.WatchIntent().setFeed(feed).build(app);
        assertEquals(WatchesListActivity.class.getName(), normal.getComponent().getClassName());

        // The password is stored before the mode is enabled, the state a user who switched the
        // mode on would leave.
        PreferenceManagerLite.setChildModePwd("123456");
        PreferenceManagerLite.setChildModeEnable(true);
        Intent intent = new WatchesListActivity.WatchIntent().setFeed(feed).setBackground("").build(app);
        assertEquals(WatchChildModeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the page has started its player before the
        // widget is read.
        ActivityController<WatchChildModeActivity> controller = Robolectric.buildActivity(WatchChildModeActivity.class, intent).setup();
        WatchChildModeActivity page = controller.get();
        RenderItemInfo playing = VideoRenderEngine.INSTANCE.getLiveWidget("73010").getCurrentRenderItemInfo();
        assertEquals("stream_7301", playing.sn);
        assertEquals("sign_7301", playing.usign);
        assertEquals("live_bralefen_v2", playing.channel);

        page.findViewById(R.id.alc).performClick();
        Intent close = shadowOf(page).getNextStartedActivity();
        assertEquals(ChildModeOpenActivity.class.getName(), close.getComponent().getClassName());
        // The default 0 makes a missing extra fail; the close request must carry action 1.
        assertEquals(1, close.getIntExtra("child_mode_action", 0));
        assertTrue("teen mode stays on until its password closes it", PreferenceManagerLite.isChildModeEnabled());

        // c00 finishes the page. The controller then runs pause, stop and destroy in lifecycle
        // order, after which the engine has no widget for 73010.
        page.findViewById(R.id.c00).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertNull("leaving stops the stream", VideoRenderEngine.INSTANCE.getLiveWidget("73010"));
    }
}
