package com.bralefen.feeds;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.text.LinearTextView;
import com.bralefen.feeds.watched.liked.LikedFeedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Job 24, the liked list: the posts the user liked show as cards with their text and praise
 * count; a post that only someone else liked does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikedFeedListTest {
    private Object state;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        state = standIns.getClass().getField("state").get(standIns);
    }

    @Test
    public void theLikedListShowsThePostsTheUserLiked() throws Exception {
        String poster = StandInServers.signIn("poster24");
        String other = StandInServers.signIn("other24");
        String viewer = StandInServers.signIn("viewer24");
        post(poster, "sunset over the bay", viewer, other);
        post(poster, "rainy morning", other);

        List<View> cards = cards(openLikedList());
        assertEquals(1, cards.size());
        assertEquals("sunset over the bay", ((TextView) cards.get(0).findViewById(R.id.feeds_header_title)).getText().toString());
        assertEquals("2", ((TextView) cards.get(0).findViewById(R.id.feeds_footer_praise)).getText().toString());
    }

    /** Opens the liked list and waits for its first page. */
    private RecyclerView openLikedList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikedFeedFragment fragment = LikedFeedFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.getViewModel().getPageList().getValue() != null);
        return fragment.getListWrapper().getRecyclerView();
    }

    private static List<View> cards(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof LinearTextView) {
                cards.add(list.getChildAt(i));
            }
        }
        return cards;
    }

    /** A text post of uid on the stand-in, liked by likers (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private String post(String uid, String text, String... likers) throws Exception {
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "24" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, 1);
        feedClass.getField("content").set(feed, text);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        synchronized (state) {
            ((Set<String>) feedClass.getField("likes").get(feed)).addAll(List.of(likers));
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }
}
