package com.bralefen.video.view;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.feeds.LikedFeedListTest;
import com.bralefen.feeds.watched.WatchedFeedActivity;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reporting a comment: a post's comment sheet (its card's comment button) lists the comments; a long press
 * on one opens the report menu, whose cancel closes it and whose report opens the report page for that comment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentReportTest {

    @Test
    public void aCommentIsReportedFromItsLongPressMenu() throws Exception {
        StandInServers.start();
        String poster = StandInServers.createUser("poster87");
        String critic = StandInServers.createUser("critic87");
        String viewer = StandInServers.signIn("viewer87");
        // LikedFeedListTest.post is given the viewer's uid as well, and the post then shows in the
        // viewer's liked list.
        String feed = LikedFeedListTest.post(poster, "street food night", List.of(), viewer);
        // The id of the comment to be reported is kept for the check on the report page's extras.
        String rude = comment(feed, critic, "rude words here");
        comment(feed, poster, "thanks all");

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.main_home_seen_icon_xpack).performClick();
        MyWatchHistoryActivity history = Screens.next(MyWatchHistoryActivity.class);
        Screens.tap(history, history.getString(R.string.watched_liked));
        WatchedFeedActivity liked = Screens.next(WatchedFeedActivity.class);
        View screen = liked.getWindow().getDecorView();
        await(() -> WatchRoomRun.tick() && Screens.texts(screen).contains("street food night"));
        liked.findViewById(R.id.feeds_footer_comment).performClick();
        View[] sheet = new View[1];
        // The sheet is the latest dialog's window; its view is read again on each poll until both
        // comments are listed.
        await(() -> WatchRoomRun.tick() && (sheet[0] = ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null
                && Screens.texts(sheet[0]).contains("rude words here") && Screens.texts(sheet[0]).contains("thanks all"));
        Screens.picture(sheet[0], "/tmp/clubs-sheet.png");

        // The text view found is climbed up to its FeedCommentView, the row that answers the long
        // press.
        View row = Screens.text(sheet[0], "rude words here");
        while (!(row instanceof FeedCommentView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        WatchRoomRun.tick();
        Screens.picture(menu.getWindow().getDecorView(), "/tmp/clubs-menu.png");
        // (under this host the menu's floating window lays its rows out 0 px wide: they are tapped by their ids)
        menu.findViewById(R.id.cancel_tv).performClick();
        assertFalse(menu.isShowing());
        // getNextStartedActivity takes the intent off the application's queue, so null here means
        // cancel started nothing and leaves the queue empty for the report check.
        Intent none = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(none);

        // A second long press opens a fresh menu, which is used for the report item.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.feed_action_report).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String extras = String.valueOf(page.getExtras());
        // The extras' string form is also the failure message, so a miss shows what was sent.
        assertTrue(extras, extras.contains("/web/report/comment.html") && extras.contains(rude) && extras.contains(feed));
    }

    /** A comment of uid on the post (the test's input); returns its id. */
    @SuppressWarnings("unchecked")
    private static String comment(String feed, String uid, String text) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        Class<?> commentClass = state.getClass().getClassLoader().loadClass("standin.State$Comment");
        Object c = commentClass.getConstructor().newInstance();
        // The id is taken from newId inside the lock, and the comment is added to the post's list
        // under the same lock.
        synchronized (state) {
            String id = (String) state.getClass().getMethod("newId").invoke(state);
            commentClass.getField("id").set(c, id);
            commentClass.getField("uid").set(c, uid);
            commentClass.getField("content").set(c, text);
            commentClass.getField("time").set(c, System.currentTimeMillis() / 1000);
            Object f = ((Map<String, Object>) state.getClass().getField("feeds").get(state)).get(feed);
            ((List<Object>) f.getClass().getField("comments").get(f)).add(c);
            return id;
        }
    }
}
