/*
 * Follows the song rank link from the app's start, first signed out, when it must land on the
 * sign-in screen. It then signs in, lets video() put three video feeds into the server's state,
 * and follows the link again. rows() gathers the rank list's SongRankItemView rows ordered by
 * their top, and cells() gathers the selected tab's grid cells ordered by row, then column. Both
 * helpers append, so each poll clears its list first. A tap on a grid cover and a tap on a rank
 * row must each start IDVideoPlayActivity with Moon River's feed.
 */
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * From the app's start, the song rank page (its link, as a card or push carries it): signed out the link asks
 * for a sign-in; signed in it lists the videos published with a song by their heat (likes), each row with its rank,
 * song, singer and heat, and not a video without a song; a tap on a row plays that video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongRankListTest {
    @Test
    public void theRankPageListsSongVideosByHeat() throws Exception {
        AppStartRun.launch();
        // Still signed out here, so the link must lead to LoginAndRegisterActivity.
        DeepLinkDispatchTest.follow("goto/songRank", LoginAndRegisterActivity.class.getName());

        String singer = StandInServers.signIn("singer22");
        String moon = video(singer, "Moon River", "a", "b");
        video(singer, "Yesterday", "a", "b", "c");
        // This video has no song but four likers, more than either other video, so it would rank
        // first if it were listed; the row count of 2 shows it is left out.
        video(singer, "", "a", "b", "c", "d");
        SongHighActivity page = Screens.open(SongHighActivity.class,
                DeepLinkDispatchTest.follow("goto/songRank", SongHighActivity.class.getName()));
        List<SongRankItemView> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            return rows(page.getWindow().getDecorView(), rows).size() == 2;
        });
        // Yesterday's 3 likers put it above Moon River's 2, and the heat shown is that like count.
        assertTrue(Screens.texts(rows.get(0)).containsAll(List.of("Yesterday", "演唱： singer22", "3")));
        assertTrue(Screens.texts(rows.get(1)).containsAll(List.of("Moon River", "2")));
        // A positive height shows the row was laid out, not just created.
        assertTrue(rows.get(0).getHeight() > 0);

        // the selected tab: a cell a song video, its cover the column's width, its song on it
        Screens.tap(page, "精选神曲");
        List<View> cells = new ArrayList<>();
        await(() -> {
            cells.clear();
            // Waits for two cells that have a width, so the size checks below compare laid-out
            // values.
            return cells(page.getWindow().getDecorView(), cells).size() == 2 && cells.get(0).getWidth() > 0;
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.picture(page.getWindow().getDecorView(), "target/song-selected.png");
        for (View cell : cells) {
            View cover = cell.findViewById(com.kailintv.xiaotuailiao.R.id.cover_container);
            assertEquals(cell.getWidth(), cover.getWidth());
            // The cover fills its cell's width and is square: a 180-pixel-wide cell needs a 180 by
            // 180 cover.
            assertEquals(cover.getWidth(), cover.getHeight());
        }
        // The grid's order is not checked, so Moon River's cell is picked by its text.
        View moonCell = Screens.texts(cells.get(0)).contains("Moon River") ? cells.get(0) : cells.get(1);
        assertTrue(Screens.texts(cells.get(0)).contains("Yesterday") || Screens.texts(cells.get(1)).contains("Yesterday"));
        moonCell.findViewById(com.kailintv.xiaotuailiao.R.id.cover_view).performClick();
        assertEquals(moon, Screens.next(IDVideoPlayActivity.class).getIntent().<VideoFeed>getParcelableExtra("key_video").relateid);

        // The second rank row, by the order checked above, is Moon River's.
        rows.get(1).performClick();
        VideoFeed played = Screens.next(IDVideoPlayActivity.class).getIntent().getParcelableExtra("key_video");
        assertEquals(moon, played.relateid);
    }

    /** The rank rows the page's list shows, top first. */
    private static List<SongRankItemView> rows(View v, List<SongRankItemView> into) {
        // Inside a RecyclerView, only direct children that are SongRankItemView count and the
        // search goes no deeper; other view groups are searched through.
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
        // Sorts on every call, nested calls included, so the list finishes ordered by top.
        into.sort((a, b) -> a.getTop() - b.getTop());
        return into;
    }

    /** The selected tab's cells (the shown grid's), top left first. */
    private static List<View> cells(View v, List<View> into) {
        // Skips a hidden subtree, which keeps the unselected tab's grid out; the isShown check
        // below also requires every ancestor to be visible.
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof RecyclerView && v.isShown()) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                View cell = ((RecyclerView) v).getChildAt(i);
                if (cell.findViewById(com.kailintv.xiaotuailiao.R.id.cover_container) != null) into.add(cell);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cells(((ViewGroup) v).getChildAt(i), into);
            }
        }
        // Orders by top, then by left within a row: tops 0, 0, 300 with lefts 180, 0, 0 sort as
        // left 0, left 180, then the cell at top 300.
        into.sort((a, b) -> a.getTop() != b.getTop() ? a.getTop() - b.getTop() : a.getLeft() - b.getLeft());
        return into;
    }

    /** A video dynamic of uid on the stand-in, with its song (none when empty) and its likers; returns its id. */
    @SuppressWarnings("unchecked")
    private static String video(String uid, String song, String... likers) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The Feed class is loaded through the state's own class loader, then built and filled by
        // reflection, since the test reaches it only by name.
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "22" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, 3);
        feedClass.getField("video").set(feed, "/files/" + id + ".mp4");
        feedClass.getField("song").set(feed, song);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000);
        // The likers are added and the feed inserted under the state's lock; likes is a set, so a
        // repeated liker counts once.
        synchronized (state) {
            ((Set<String>) feedClass.getField("likes").get(feed)).addAll(List.of(likers));
            ((Map<String, Object>) state.getClass().getField("feeds").get(state)).put(id, feed);
        }
        return id;
    }
}
