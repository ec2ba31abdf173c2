package com.bralefen.video.widget;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.comment.FeedCommentItem;
import com.bralefen.bean.comment.FeedCommentItemList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.video.view.FeedCommentView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import kotlin.Unit;

/**
 * A dynamic's comments: the comment list shows a comment with its writer and the reply
 * under it, answering the comment's writer; a like of the comment counts in the list. The list
 * keeps its first page when pulled to refresh, shows a comment the user sends and drops it when
 * he deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicCommentsTest {
    @Test
    public void aCommentAndItsReplyShowInTheList() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String first = StandInServers.createUser("first97");
        // The comment is by first and the reply by second; that the reply answers first is what
        // the assertions below check.
        String feed = post(StandInServers.createUser("poster97"), first, StandInServers.createUser("second97"));
        StandInServers.signIn("viewer97");
        // The comment's id is read from a first fetch so it can be liked.
        String commentId = ((FeedCommentItemList) right(onResult -> new GetFeedCommentUseCase().execute(
                new FeedCommentRequestParam(feed, "0"), onResult))).comments_first.get(0).comment_id;
        // The like is given as 1; right() also checks that it succeeds.
        right(onResult -> new FavoriteCommentCase().execute(new CommentFavoriteParam(feed, commentId, 1), onResult));

        // A second fetch, after the like, is the one checked.
        FeedCommentItemList list = (FeedCommentItemList) right(onResult -> new GetFeedCommentUseCase().execute(
                new FeedCommentRequestParam(feed, "0"), onResult));
        assertEquals(1, list.comments_first.size());
        FeedCommentItem shown = list.comments_first.get(0);
        assertEquals("nice view", shown.content);
        assertEquals(first, shown.user_first.uid);
        // One like; isfavorite is true because the signed-in viewer gave it.
        assertEquals(1, shown.favorite);
        assertTrue(shown.isfavorite);
        // total counts the comment's replies, here the one reply.
        assertEquals(1, shown.total);
        assertEquals("agreed", shown.comments_second.get(0).content);
        // user_second on the reply is the writer it answers, the comment's author.
        assertEquals(first, shown.comments_second.get(0).user_second.uid);
    }

    @Test
    public void aCommentSentShowsInTheListAndGoesWhenDeleted() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String poster = StandInServers.createUser("poster98");
        String feed = post(poster, StandInServers.createUser("first98"), StandInServers.createUser("second98"));
        StandInServers.signIn("viewer98");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added straight to the activity's content view and committed at once, so
        // its view exists when the wait begins.
        FeedCommentFragment list = FeedCommentFragment.newInstance(feed, "1", 0, poster, false);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        await(() -> Screens.text(list.getView(), "nice view") != null);
        SwipeToLoadLayout pull = ((RecyclerListViewWrapper<?, ?>) list.getView().findViewById(R.id.d38)).getSwipeLayout();
        // A drag at x = 100 from y = 10 to y = 600, released at 600: 590 px down, enough to start
        // a pull-to-refresh.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
        // Refreshing right after release shows the drag was taken as a pull.
        assertTrue(pull.isRefreshing());
        await(() -> !pull.isRefreshing());
        // After the refresh ends, the first page's comment is still there.
        assertTrue(Screens.texts(list.getView()).contains("nice view"));

        // Sends the comment through the fragment the same way its input would.
        list.onSendComment("lovely light");
        await(() -> Screens.text(list.getView(), "lovely light") != null);
        View row = Screens.text(list.getView(), "lovely light");
        // The text is climbed up to its FeedCommentView row, which holds the menu button.
        while (!(row instanceof FeedCommentView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.daq).performClick();
        // The menu opens as a dialog; its delete item removes the comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_menu_delete).performClick();
        await(() -> Screens.text(list.getView(), "lovely light") == null);
        // Only the seeded comment's row remains.
        assertEquals(1, rows(list.getView()));
        assertTrue(Screens.texts(list.getView()).contains("nice view"));
    }

    /** How many comment rows the list shows. */
    private static int rows(View v) {
        // A FeedCommentView counts one, and its children are searched too; for example, a list
        // holding two rows with no rows inside them gives 2.
        int rows = v instanceof FeedCommentView ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            rows += rows(((ViewGroup) v).getChildAt(i));
        }
        return rows;
    }

    /**
     * Matches the use cases' execute, which hands its result to a Kotlin Function1 returning Unit.
     */
    interface Call {
        void run(kotlin.jvm.functions.Function1<Object, Unit> onResult);
    }

    /** Runs a use case and waits for its result, which must be a success; returns its value. */
    private static Object right(Call call) {
        // The one-element array lets the callback store the result where the waiting code can read
        // it.
        Object[] result = new Object[1];
        call.run(r -> {
            result[0] = r;
            return Unit.INSTANCE;
        });
        await(() -> result[0] != null);
        // A Left fails the test, with the result's string as the message.
        assertTrue(String.valueOf(result[0]), result[0] instanceof Either.Right);
        return ((Either.Right<?>) result[0]).getB();
    }

    /** A text dynamic of uid on the stand-in, with a comment of first and second's reply to it (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private static String post(String uid, String first, String second) throws Exception {
        // Builds the dynamic with two comments: the comment gets the feed id plus "1", and the
        // reply the feed id plus "2".
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        // The "97" prefix and System.nanoTime() keep ids from clashing between the two tests.
        String id = "97" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        // Type 1 marks a text dynamic, unlike the type 3 videos in the other tests.
        feedClass.getField("type").set(feed, 1);
        feedClass.getField("content").set(feed, "the bay at dusk");
        Class<?> commentClass = state.getClass().getClassLoader().loadClass("standin.State$Comment");
        Object comment = commentClass.getConstructor().newInstance();
        commentClass.getField("id").set(comment, id + "1");
        commentClass.getField("uid").set(comment, first);
        commentClass.getField("content").set(comment, "nice view");
        Object reply = commentClass.getConstructor().newInstance();
        commentClass.getField("id").set(reply, id + "2");
        commentClass.getField("uid").set(reply, second);
        // The reply's first holds the comment's id and its second the uid of the writer it
        // answers.
        commentClass.getField("first").set(reply, id + "1");
        commentClass.getField("second").set(reply, first);
        commentClass.getField("content").set(reply, "agreed");
        ((java.util.List<Object>) feedClass.getField("comments").get(feed)).addAll(java.util.List.of(comment, reply));
        // Both comments are in place before the feed is put in the map, so no reader sees it half
        // built.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }
}
