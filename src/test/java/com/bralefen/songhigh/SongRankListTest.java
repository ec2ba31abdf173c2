package com.bralefen.songhigh;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.main.pengpeng.IDVideoPlayActivity;
import com.bralefen.songhigh.view.SongRankItemView;
import com.bralefen.user.LoginAndRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Job 22 from the app's start, the song rank page (its link, as a card or push carries it): signed out the link asks
 * for a sign-in; signed in it lists the videos published with a song by their heat (likes), each row with its rank,
 * song, singer and heat, and not a video without a song; a tap on a row plays that video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongRankListTest {
    @Test
    public void theRankPageListsSongVideosByHeat() throws Exception {
        AppStartRun.launch();
        DeepLinkDispatchTest.follow("goto/songRank", LoginAndRegisterActivity.class.getName());

        String singer = StandInServers.signIn("singer22");
        String moon = video(singer, "Moon River", "a", "b");
        video(singer, "Yesterday", "a", "b", "c");
        video(singer, "", "a", "b", "c", "d");
        SongHighActivity page = Screens.open(SongHighActivity.class,
                DeepLinkDispatchTest.follow("goto/songRank", SongHighActivity.class.getName()));
        List<SongRankItemView> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            return rows(page.getWindow().getDecorView(), rows).size() == 2;
        });
        assertTrue(Screens.texts(rows.get(0)).containsAll(List.of("Yesterday", "演唱： singer22", "3")));
        assertTrue(Screens.texts(rows.get(1)).containsAll(List.of("Moon River", "2")));
        assertTrue(rows.get(0).getHeight() > 0);

        rows.get(1).performClick();
        VideoFeed played = Screens.next(IDVideoPlayActivity.class).getIntent().getParcelableExtra("key_video");
        assertEquals(moon, played.relateid);
    }

    /** The rank rows the page's list shows, top first. */
    private static List<SongRankItemView> rows(View v, List<SongRankItemView> into) {
        if (v instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                if (((RecyclerView) v).getChildAt(i) instanceof SongRankItemView) {
                    into.add((SongRankItemView) ((RecyclerView) v).getChildAt(i));
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), into);
            }
        }
        into.sort((a, b) -> a.getTop() - b.getTop());
        return into;
    }

    /** A video dynamic of uid on the stand-in, with its song (none when empty) and its likers; returns its id. */
    @SuppressWarnings("unchecked")
    private static String video(String uid, String song, String... likers) throws Exception {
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
        return id;
    }
}
