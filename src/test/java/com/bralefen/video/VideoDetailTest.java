package com.bralefen.video;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/**
 * Watching short videos: the detail pager opened on a video of a list loads that feed
 * (FEED.FEED_DETAIL) and shows its title and its author. The pager is named by its class name, as
 * the lists start it, so this test compiles while it is still parked (and then fails).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDetailTest {
    @Test
    public void thePageShowsTheVideoFeed() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.appContext = app;
        // createUser only makes the author; the viewer is the one signed in.
        String author = StandInServers.createUser("author99");
        StandInServers.signIn("viewer99");
        String id = video(author, "Sunset at the pier");

        VideoFeed listed = new VideoFeed();
        listed.relateid = id;
        // The pager reads its videos from this shared manager, so the one-item list matches
        // position 0 in the intent.
        VideosPagerManager.getInstance().setVideos(Collections.singletonList(listed));
        Intent intent = new Intent().setClassName(app, "com.bralefen.video.VideoDetailActivity")
                .putExtra("relateid", id)
                .putExtra("video_cur_pos", 0);
        Class<? extends Activity> pager;
        // Class.forName throws ClassNotFoundException when the class is absent; fail() then ends
        // the test, and the return only satisfies the compiler's definite-assignment check.
        try {
            pager = Class.forName("com.bralefen.video.VideoDetailActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail("the video detail page is not in the build (build/parked.txt)");
            return;
        }
        Activity activity = Robolectric.buildActivity(pager, intent).setup().get();

        TextView title = activity.findViewById(R.id.emp);
        // The title arrives after the feed request, so it is polled for.
        await(() -> "Sunset at the pier".contentEquals(title.getText()));
        // The author line shows the author's name with a leading "@".
        assertEquals("@author99", ((TextView) activity.findViewById(R.id.ati)).getText().toString());
    }

    /** A video dynamic of uid on the stand-in, with its text; returns its id. */
    @SuppressWarnings("unchecked")
    private static String video(String uid, String text) throws Exception {
        // The feed class is loaded through the state's own class loader, so the object created
        // fits the state's feeds map.
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        // The "99" prefix and System.nanoTime() keep ids from clashing between calls in one run.
        String id = "99" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        // Type 3 is the kind the test treats as a video; the text goes in content and becomes the
        // page's title.
        feedClass.getField("type").set(feed, 3);
        feedClass.getField("content").set(feed, text);
        feedClass.getField("video").set(feed, "/files/" + id + ".mp4");
        // Time is stored in whole seconds.
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        // Only the insert is done under the state lock; the feed is filled in before any other
        // thread can see it.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }
}
