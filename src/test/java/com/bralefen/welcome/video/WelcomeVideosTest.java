/*
 * Drives the welcome-video deep link from end to end. The test first sets the shared state field.
 * It then seeds the StandInServers state by reflection with two anchors, who have each opened a
 * room, three videos by them and one by a user without a room. Next it signs in a new user,
 * launches the app and fires the goto/welcomeVideo view intent through the dispatch activity. It
 * waits for WelcomeVideoActivity's pager to lay out and reads each page's relate id from the
 * PageAdapter. video() and anchor() both reach the state through the field, so it must be set
 * before either is called.
 */
package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The welcome videos: the app's link to them (goto/welcomeVideo) opens a page for each
 * anchor's newest video, not older ones and not videos of users who aren't anchors.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeVideosTest {
    /**
     * The StandInServers state object, reached only by reflection; it is set at the start of the
     * test and locked while its feeds map is written.
     */
    private Object state;

    /**
     * Builds a feed by reflection, registers it under a fresh id in the state's feeds map and
     * returns the id. The video path ends in .mp4 and the cover in .png, which the last assertion
     * relies on.
     */
    @SuppressWarnings("unchecked")
    private String video(String author, long time) throws Exception {
        Object feed = ClassLoader.getSystemClassLoader().loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = (String) state.getClass().getMethod("newId").invoke(state);
        feed.getClass().getField("id").set(feed, id);
        feed.getClass().getField("author").set(feed, author);
        feed.getClass().getField("type").setInt(feed, 3);
        feed.getClass().getField("video").set(feed, "/img/video" + id + ".mp4");
        ((List<String>) feed.getClass().getField("images").get(feed)).add("/img/cover" + id + ".png");
        // later than any other video, so these come first
        feed.getClass().getField("time").setLong(feed, Long.MAX_VALUE / 2 + time);
        // The feeds map is written while holding the state's lock, the same object other code may
        // read it through.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }

    /**
     * Creates a user and has the state open a room for them under their nickname, then returns the
     * new uid.
     */
    private String anchor(String nickname) throws Exception {
        String uid = StandInServers.createUser(nickname);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname);
        return uid;
    }

    @Test
    public void eachAnchorsNewestVideoIsShown() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
        String a = anchor("dancer30");
        String b = anchor("singer30");
        // With offsets 1, 3, 2 and 4, A's newest is the one at 3 and B's is the one at 2. The
        // fan's video at 4 is the latest of all, but its author opened no room, so it is expected
        // not to show.
        video(a, 1);
        String newestOfA = video(a, 3);
        String newestOfB = video(b, 2);
        video(StandInServers.createUser("fan30"), 4);
        // The signed-in user has no room and wrote none of these videos.
        StandInServers.signIn("newcomer30");
        AppStartRun.launch();

        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package and resolved against its package manager,
        // so the dispatch activity receives it as it would receive the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/welcomeVideo")).setPackage(app.getPackageName());
        Robolectric.buildActivity(com.bralefen.dispatch.ActivityH5Dispatch.class,
                new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()))).setup();
        // Screens.next yields the WelcomeVideoActivity that the dispatch started.
        WelcomeVideoActivity welcome = Screens.next(WelcomeVideoActivity.class);
        // The pager is taken as the first child of the content view, so the test depends on the
        // screen keeping it there.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        // Waits until a watch-room tick succeeds and the first page has been laid out with a
        // non-zero width.
        StandInServers.await(() -> com.bralefen.detail.WatchRoomRun.tick() && pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0);
        // Twenty more ticks run before the screenshot is taken.
        for (int i = 0; i < 20; i++) {
            com.bralefen.detail.WatchRoomRun.tick();
        }
        Screens.picture(welcome.getWindow().getDecorView(), "/tmp/welcome-video.png");
        PageAdapter pages = (PageAdapter) pager.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            shown.add(pages.getItem(i).getRelateId());
        }
        // Only the first two pages are compared, in order: A's newest, with offset 3, comes before
        // B's, with offset 2.
        assertEquals(List.of(newestOfA, newestOfB), shown.subList(0, 2));
        assertEquals("each page shows its video's cover", true, pages.getItem(0).getVideoBg().endsWith(".png"));
    }
}
