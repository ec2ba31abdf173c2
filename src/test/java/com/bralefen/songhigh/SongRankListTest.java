package com.bralefen.songhigh;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Job 22, the song rank: the videos published with a song come ordered by their heat (likes),
 * each with its song and heat; a video without a song is not on the list; a next page loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongRankListTest {
    @Test
    public void theRankListsSongVideosByHeat() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String singer = StandInServers.signIn("singer22");
        video(singer, "Moon River", "a", "b");
        video(singer, "Yesterday", "a", "b", "c");
        video(singer, "", "a", "b", "c", "d");

        Object[] page = new Object[2];
        SongRankDataLoader loader = new SongRankDataLoader(null);
        RecyclerListViewWrapper.RefreshCallback<List<BaseFeed>, List<BaseFeed>> callback = new RecyclerListViewWrapper.RefreshCallback<List<BaseFeed>, List<BaseFeed>>() {
            @Override
            public void onFooterResult(List<BaseFeed> data, boolean hasPrev, boolean hasNext) {
                page[1] = data;
            }

            @Override
            public void onHeaderResult(List<BaseFeed> data, boolean hasPrev, boolean hasNext) {
                page[0] = data;
            }
        };
        loader.refresh(callback, false);
        await(() -> page[0] != null);
        @SuppressWarnings("unchecked")
        List<BaseFeed> feeds = (List<BaseFeed>) page[0];
        VideoFeed first = (VideoFeed) feeds.get(0);
        assertEquals("Yesterday", first.songInfo.song);
        assertEquals("3", first.songInfo.songHot);
        assertEquals("Moon River", ((VideoFeed) feeds.get(1)).songInfo.song);
        for (BaseFeed feed : feeds) {
            assertEquals(4, ((VideoFeed) feed).mode);
        }

        // The next page (here past the end) comes through the same loader.
        loader.loadMore(callback);
        await(() -> page[1] != null);
        assertEquals(0, ((List<?>) page[1]).size());
    }

    /** A video dynamic of uid on the stand-in, with its song (none when empty) and its likers. */
    @SuppressWarnings("unchecked")
    private static void video(String uid, String song, String... likers) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "22" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, 3);
        feedClass.getField("video").set(feed, "/files/" + id + ".mp4");
        feedClass.getField("song").set(feed, song);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        synchronized (state) {
            ((Set<String>) feedClass.getField("likes").get(feed)).addAll(List.of(likers));
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
    }
}
