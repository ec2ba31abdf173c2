package com.bralefen.feeds;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.feeds.watched.WatchedFeedActivity;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 24 from the home screen: the watch-history icon opens the history page, whose "liked" entry lists the posts
 * the user liked with their praise counts, not a post that only someone else liked; "voted" opens the voted list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LikedFeedListTest {

    @Test
    public void theLikedListShowsThePostsTheUserLiked() throws Exception {
        StandInServers.start();
        String poster = StandInServers.createUser("poster24");
        String other = StandInServers.createUser("other24");
        String viewer = StandInServers.signIn("viewer24");
        post(poster, "sunset over the bay", List.of(), viewer, other);
        post(poster, "rainy morning", List.of(), other);
        post(poster, "harbour lights", List.of(), viewer);

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.main_home_seen_icon_xpack).performClick();
        MyWatchHistoryActivity history = Screens.next(MyWatchHistoryActivity.class);
        Screens.tap(history, history.getString(R.string.watched_liked));
        WatchedFeedActivity liked = Screens.next(WatchedFeedActivity.class);
        await(() -> Screens.texts(liked.getWindow().getDecorView()).contains("sunset over the bay"));
        List<String> texts = Screens.texts(liked.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("harbour lights") && texts.contains("2"));
        assertFalse(texts.toString(), texts.contains("rainy morning"));

        Screens.tap(history, history.getString(R.string.watched_voted));
        WatchedFeedActivity voted = Screens.next(WatchedFeedActivity.class);
        assertTrue(Screens.texts(voted.getWindow().getDecorView()).contains(voted.getString(R.string.watched_voted)));
    }

    /** A post of uid on the stand-in with its pictures, liked by likers (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    public static String post(String uid, String text, List<String> images, String... likers) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "24" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, images.isEmpty() ? 1 : 2);
        feedClass.getField("content").set(feed, text);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        synchronized (state) {
            ((List<String>) feedClass.getField("images").get(feed)).addAll(images);
            ((Set<String>) feedClass.getField("likes").get(feed)).addAll(List.of(likers));
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }
}
