package com.bralefen.dynamic;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A vote dynamic: the link to a dynamic that the app's in-app share builds opens its page with
 * the vote; the viewer's vote counts for the chosen option and the page shows the counts; its praise
 * reaches the server and is taken back (said so); a reply to a comment counts in its page's title; a deleted
 * dynamic's page says it is deleted.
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
        String voter = StandInServers.signIn("voter97v");
        AppStartRun.launch();

        Intent open = DeepLinkDispatchTest.follow("goto/trendsDetail?relateid=" + feed, DynamicDetailActivity.class.getName());
        DynamicDetailActivity page = Screens.open(DynamicDetailActivity.class, open);
        View screen = page.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.texts(screen).contains("nice question"));
        Screens.picture(screen, "/tmp/clubs-detail.png");
        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("tea") && texts.contains("coffee") && texts.contains("评论 1"));

        // the second option's vote button
        page.findViewById(com.kailintv.xiaotuailiao.R.id.y2).performClick();
        await(() -> WatchRoomRun.tick() && Screens.texts(screen).contains("1人参与"));
        Screens.picture(screen, "/tmp/clubs-voted.png");

        // the footer's praise reaches the server and counts; a second tap takes it back
        TextView praise = page.findViewById(com.kailintv.xiaotuailiao.R.id.feeds_footer_praise);
        praise.performClick();
        await(() -> WatchRoomRun.tick() && likes(feed).contains(voter));
        assertEquals("1", praise.getText().toString());
        Screens.picture(screen, "/tmp/home-praised.png");
        praise.performClick();
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        await(() -> WatchRoomRun.tick() && likes(feed).isEmpty());
        assertEquals("0", praise.getText().toString());

        View row = Screens.text(screen, "nice question");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        DynamicCommentDetailActivity comment = Screens.next(DynamicCommentDetailActivity.class);
        View commentScreen = comment.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.texts(commentScreen).contains("nice question"));
        Screens.picture(commentScreen, "/tmp/clubs-comment.png");

        // a reply (a blank one can't be sent) counts in the page's title
        comment.findViewById(com.kailintv.xiaotuailiao.R.id.comment_detail_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        View send = input.findViewById(com.kailintv.xiaotuailiao.R.id.comment_keyboard_send);
        ((TextView) input.findViewById(com.kailintv.xiaotuailiao.R.id.comment_keyboard_input)).setText("  ");
        assertFalse(send.isEnabled());
        ((TextView) input.findViewById(com.kailintv.xiaotuailiao.R.id.comment_keyboard_input)).setText("milk tea");
        send.performClick();
        await(() -> WatchRoomRun.tick() && Screens.texts(commentScreen).contains("milk tea"));
        assertTrue(Screens.texts(commentScreen).toString(), Screens.texts(commentScreen).contains("1条回复"));
        Screens.picture(commentScreen, "/tmp/home-replied.png");

        // the dynamic is deleted: its page says so
        Object state = state();
        synchronized (state) {
            ((java.util.Map<?, ?>) state.getClass().getField("feeds").get(state)).remove(feed);
        }
        DynamicDetailActivity gone = Screens.open(DynamicDetailActivity.class, open);
        await(() -> WatchRoomRun.tick() && Screens.texts(gone.getWindow().getDecorView()).contains("该动态已删除"));
        assertFalse(Screens.texts(gone.getWindow().getDecorView()).contains("加载失败，请检查网络"));
        Screens.picture(gone.getWindow().getDecorView(), "/tmp/home-deleted.png");
    }

    private static Object state() throws Exception {
        return StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
    }

    /** Who likes the dynamic on the stand-in. */
    private static java.util.Set<?> likes(String feed) {
        try {
            Object state = state();
            synchronized (state) {
                Object f = ((java.util.Map<?, ?>) state.getClass().getField("feeds").get(state)).get(feed);
                return new java.util.HashSet<>((java.util.Set<?>) f.getClass().getField("likes").get(f));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A vote dynamic of uid with two options, open for a day, made on the stand-in (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private static String voteFeed(String uid) throws Exception {
        Object state = state();
        Object feed = state.getClass().getClassLoader().loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = vote(uid, "Tea or coffee?");
        synchronized (state) {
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

    /** A vote of uid on two options (tea, coffee), open for a day, that voters chose the first of (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    public static String vote(String uid, String content, String... voters) throws Exception {
        Object state = state();
        Object vote = state.getClass().getClassLoader().loadClass("standin.State$Vote").getConstructor().newInstance();
        String id = "97" + System.nanoTime();
        synchronized (state) {
            vote.getClass().getField("id").set(vote, id);
            vote.getClass().getField("author").set(vote, uid);
            vote.getClass().getField("content").set(vote, content);
            ((List<String>) vote.getClass().getField("options").get(vote)).addAll(List.of("tea", "coffee"));
            vote.getClass().getField("multi").set(vote, 1);
            vote.getClass().getField("endtime").set(vote, System.currentTimeMillis() / 1000 + 86400);
            for (String voter : voters) {
                ((java.util.Map<String, Object>) vote.getClass().getField("ballots").get(vote)).put(voter, new java.util.HashSet<>(List.of(1)));
            }
            ((java.util.Map<String, Object>) state.getClass().getField("votes").get(state)).put(id, vote);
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
