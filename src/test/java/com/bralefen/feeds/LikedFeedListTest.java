package com.bralefen.feeds;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.dynamic.VoteDynamicTest;
import com.bralefen.feeds.watched.WatchedFeedActivity;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the home screen: the watch-history icon opens the history page, whose "liked" entry lists the posts
 * the user liked with their praise counts, not a post that only someone else liked; "reposted" the posts the user
 * reposted, "voted" the votes the user voted in. Once the lists are closed, the app stops watching the connection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LikedFeedListTest {

    @Test
    public void theLikedListShowsThePostsTheUserLiked() throws Exception {
        StandInServers.start();
        String poster = StandInServers.createUser("poster24");
        String other = StandInServers.createUser("other24");
        String viewer = StandInServers.signIn("viewer24");
        post(poster, "sunset over the bay", List.of(), viewer, other);
        String rainy = post(poster, "rainy morning", List.of(), other);
        String harbour = post(poster, "harbour lights", List.of(), viewer);
        // the viewer reposted two posts (its own posts naming them) and voted in one of two votes
        set(post(viewer, "look at this", List.of()), "origin", rainy);
        set(post(viewer, "and this", List.of()), "origin", harbour);
        String vote = post(poster, "Cats or dogs?", List.of());
        set(vote, "type", 5);
        set(vote, "vote", VoteDynamicTest.vote(poster, "Cats or dogs?", viewer));
        String other24 = post(poster, "Tea or coffee?", List.of());
        set(other24, "type", 5);
        set(other24, "vote", VoteDynamicTest.vote(poster, "Tea or coffee?", other));

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.main_home_seen_icon_xpack).performClick();
        MyWatchHistoryActivity history = Screens.next(MyWatchHistoryActivity.class);
        Screens.tap(history, history.getString(R.string.watched_liked));
        WatchedFeedActivity liked = Screens.next(WatchedFeedActivity.class);
        await(() -> Screens.texts(liked.getWindow().getDecorView()).contains("sunset over the bay"));
        List<String> texts = Screens.texts(liked.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("harbour lights") && texts.contains("2"));
        assertFalse(texts.toString(), texts.contains("rainy morning"));

        Screens.tap(history, history.getString(R.string.watched_repost));
        WatchedFeedActivity reposted = Screens.next(WatchedFeedActivity.class);
        await(() -> Screens.texts(reposted.getWindow().getDecorView()).contains("harbour lights"));
        texts = Screens.texts(reposted.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("rainy morning") && !texts.contains("sunset over the bay"));
        Screens.picture(reposted.getWindow().getDecorView(), "/tmp/home-reposted.png");

        Screens.tap(history, history.getString(R.string.watched_voted));
        WatchedFeedActivity voted = Screens.next(WatchedFeedActivity.class);
        await(() -> Screens.texts(voted.getWindow().getDecorView()).contains("Cats or dogs?"));
        assertFalse(Screens.texts(voted.getWindow().getDecorView()).contains("Tea or coffee?"));
        Screens.picture(voted.getWindow().getDecorView(), "/tmp/home-voted.png");

        // the user goes back from the lists, and Android destroys them: nothing watches the connection any more
        for (WatchedFeedActivity list : List.of(liked, reposted, voted)) {
            list.onBackPressed();
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list));
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    /** A field of a post on the stand-in (the test's input). */
    private static void set(String id, String field, Object value) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object feed = ((Map<?, ?>) state.getClass().getField("feeds").get(state)).get(id);
            feed.getClass().getField(field).set(feed, value);
        }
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
