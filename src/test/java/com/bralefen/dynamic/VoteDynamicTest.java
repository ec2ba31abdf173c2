package com.bralefen.dynamic;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.dispatch.DeepLinkDispatchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Job 97, a vote dynamic: the link to a dynamic that the app's in-app share builds opens its page with
 * the vote; the viewer's vote counts for the chosen option and the page shows the counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoteDynamicTest {
    @Test
    public void aVoteOnTheDynamicsPageCounts() throws Exception {
        StandInServers.start();
        String feed = voteFeed(StandInServers.createUser("poster97v"));
        comment(feed, StandInServers.createUser("friend97v"), "nice question");
        StandInServers.signIn("voter97v");
        AppStartRun.launch();

        Intent open = DeepLinkDispatchTest.follow("goto/trendsDetail?relateid=" + feed, DynamicDetailActivity.class.getName());
        DynamicDetailActivity page = Screens.open(DynamicDetailActivity.class, open);
        View screen = page.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.texts(screen).contains("nice question"));
        Screens.picture(screen, "/tmp/clubs-97-detail.png");
        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("tea") && texts.contains("coffee") && texts.contains("评论 1"));

        // the second option's vote button
        page.findViewById(com.kailintv.xiaotuailiao.R.id.y2).performClick();
        await(() -> WatchRoomRun.tick() && Screens.texts(screen).contains("1人参与"));
        Screens.picture(screen, "/tmp/clubs-97-voted.png");
        View row = Screens.text(screen, "nice question");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        DynamicCommentDetailActivity comment = Screens.next(DynamicCommentDetailActivity.class);
        View commentScreen = comment.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.texts(commentScreen).contains("nice question"));
        Screens.picture(commentScreen, "/tmp/clubs-97-comment.png");
    }

    /** A vote dynamic of uid with two options, open for a day, made on the stand-in (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private static String voteFeed(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        ClassLoader loader = state.getClass().getClassLoader();
        Object vote = loader.loadClass("standin.State$Vote").getConstructor().newInstance();
        Object feed = loader.loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = "97" + System.nanoTime();
        synchronized (state) {
            java.util.Map<String, Object> votes = (java.util.Map<String, Object>) state.getClass().getField("votes").get(state);
            vote.getClass().getField("id").set(vote, id);
            vote.getClass().getField("author").set(vote, uid);
            vote.getClass().getField("content").set(vote, "Tea or coffee?");
            ((List<String>) vote.getClass().getField("options").get(vote)).addAll(List.of("tea", "coffee"));
            vote.getClass().getField("multi").set(vote, 1);
            vote.getClass().getField("endtime").set(vote, System.currentTimeMillis() / 1000 + 86400);
            votes.put(id, vote);
            feed.getClass().getField("id").set(feed, id);
            feed.getClass().getField("author").set(feed, uid);
            feed.getClass().getField("type").set(feed, 5);
            feed.getClass().getField("vote").set(feed, id);
            feed.getClass().getField("content").set(feed, "Tea or coffee?");
            feed.getClass().getField("time").set(feed, System.currentTimeMillis() / 1000);
            ((java.util.Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }

    /** A comment of uid on the dynamic (the test's input). */
    @SuppressWarnings("unchecked")
    private static void comment(String feed, String uid, String text) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Object c = state.getClass().getClassLoader().loadClass("standin.State$Comment").getConstructor().newInstance();
        synchronized (state) {
            c.getClass().getField("id").set(c, state.getClass().getMethod("newId").invoke(state));
            c.getClass().getField("uid").set(c, uid);
            c.getClass().getField("content").set(c, text);
            c.getClass().getField("time").set(c, System.currentTimeMillis() / 1000);
            Object f = ((java.util.Map<String, Object>) state.getClass().getField("feeds").get(state)).get(feed);
            ((List<Object>) f.getClass().getField("comments").get(f)).add(c);
        }
    }
}
