package com.bralefen.dynamic;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.comment.FeedCommentItemList;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteParam;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.vote.FeedServiceImpl;
import com.bralefen.main.feed.vote.VoteServiceImpl;
import com.bralefen.main.feed.vote.VoteUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Job 97, a vote dynamic: a viewer's vote counts for the chosen option; voting again gives the
 * current counts back; the dynamic's detail page shows the vote with the viewer's choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteDynamicTest {
    @Test
    public void aVoteCountsOnceAndTheDetailShowsIt() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String feed = voteFeed(StandInServers.createUser("poster97v"));
        StandInServers.signIn("voter97v");

        VoteResult first = vote(feed);
        assertEquals(1, (int) first.getOptions().get(1).getNum());
        assertEquals(100, (int) first.getOptions().get(1).getPercent());
        VoteResult again = vote(feed);
        assertEquals(1, (int) again.getPeople());
        assertTrue(again.getOptions().get(1).getVoted());

        List<DynamicDetailBean> detail = new ArrayList<>();
        new DynamicDataLoader(feed, new DynamicLoadListener() {
            public void onLoadMoreStart() { }
            public void onLoadMoreFinish() { }
            public void onRefresh() { }
            public void onLoadError() { }
        }).refresh(new RecyclerListViewWrapper.RefreshCallback<DynamicDetailBean, FeedCommentItemList>() {
            public void onFooterResult(FeedCommentItemList data, boolean hasPrev, boolean hasNext) { }

            public void onHeaderResult(DynamicDetailBean data, boolean hasPrev, boolean hasNext) {
                detail.add(data);
            }
        }, true);
        await(() -> !detail.isEmpty());
        VoteFeed shown = (VoteFeed) detail.get(0).getFocusBean();
        assertEquals(2, shown.getOptions().size());
        assertTrue(shown.getOptions().get(1).getVoted());
        assertFalse(shown.getCanvote());
        assertEquals(0, detail.get(0).getTotal());
    }

    private static VoteResult vote(String feed) {
        Object[] result = new Object[1];
        new VoteUseCase(VoteServiceImpl.INSTANCE, FeedServiceImpl.INSTANCE).execute(new VoteParam(feed, "2", feed), r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        return (VoteResult) ((Either.Right<?>) result[0]).getB();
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
}
