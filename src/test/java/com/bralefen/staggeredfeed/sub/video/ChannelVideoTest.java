package com.bralefen.staggeredfeed.sub.video;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Job 20, the video channel: a video dynamic just published shows in the channel as a video; a text one doesn't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelVideoTest {
    @Test
    public void aPublishedVideoShowsInTheChannel() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String author = StandInServers.createUser("author20");
        String video = feed(author, 3, "/video/v20.mp4");
        String text = feed(author, 1, "");
        StandInServers.signIn("viewer20");

        Object[] result = new Object[1];
        ChannelVideoService.INSTANCE.request(new ChannelVideoParams("video", null), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        List<String> videos = new ArrayList<>();
        for (BaseFeed f : ((FocusData) ((Either.Right<?>) result[0]).getB()).feeds) {
            assertTrue(f instanceof VideoFeed);
            videos.add(((VideoFeed) f).relateid);
        }
        assertTrue(videos.contains(video));
        assertTrue(!videos.contains(text));
    }

    /** A dynamic of uid on the stand-in, of a State.Feed type, with a video file or none (the test's input); returns its id. */
    private static String feed(String uid, int type, String videoFile) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "20" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, type);
        feedClass.getField("content").set(feed, "feed " + id);
        feedClass.getField("video").set(feed, videoFile);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        synchronized (state) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> feeds = (java.util.Map<String, Object>) state.getClass().getField("feeds").get(state);
            feeds.put(id, feed);
        }
        return id;
    }
}
