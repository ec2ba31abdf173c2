/*
 * Puts a dynamic straight into the server state, then drives FeedMorePopupMenu as two users. The
 * delete helper builds a bare activity and shows the menu for a feed id. It then clicks the second
 * item of the latest AlertDialog and waits until a listener callback sets outcome. Another user's
 * attempt must end with the server's refusal message and leave the feed in the map; the author's
 * must report success and remove it.
 */
package com.bralefen.main.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.view.VideoDeletePopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Deleting one's dynamic from its "more" menu: the server drops it; someone else's
 * dynamic can't be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedDeleteTest {
    /**
     * Set by the delete listener: "deleted" on success, the failure message otherwise, null while
     * the answer is pending.
     */
    private String outcome;

    private void delete(String feedId) {
        // Cleared so the wait below sees this call's answer, not the previous one.
        outcome = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedMorePopupMenu menu = new FeedMorePopupMenu();
        menu.setData(feedId, null, true, 2);
        menu.setDeleteListener(new VideoDeletePopupMenu.DeleteVideoListener() {
            @Override
            public void onDeleteSuccess(Object feed) {
                outcome = "deleted";
            }

            @Override
            public void onDeleteFailed(int errno, String msg) {
                outcome = msg;
            }
        });
        menu.show(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 1 is the second entry of the menu's list, the one this test uses to delete.
        dialog.getListView().performItemClick(null, 1, 1);
        StandInServers.await(() -> outcome != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyTheAuthorDeletesADynamic() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String author = StandInServers.signIn("author97");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        // The feed record class standin.State$Feed is loaded by name from the system class loader
        // and built with its no-argument constructor.
        Object feed = ClassLoader.getSystemClassLoader().loadClass("standin.State$Feed").getConstructor().newInstance();
        String id = (String) state.getClass().getMethod("newId").invoke(state);
        feed.getClass().getField("id").set(feed, id);
        feed.getClass().getField("author").set(feed, author);
        feed.getClass().getField("type").setInt(feed, 2);
        feed.getClass().getField("content").set(feed, "周末爬山97");
        Map<String, Object> feeds = (Map<String, Object>) state.getClass().getField("feeds").get(state);
        synchronized (state) {
            feeds.put(id, feed);
        }

        // Switching the signed-in user makes the first delete come from someone other than the
        // author.
        StandInServers.signIn("other97");
        delete(id);
        assertEquals("只能删除自己的动态", outcome);
        assertTrue(feeds.containsKey(id));

        // signInAs takes the author's existing uid, so the second delete is made by the author.
        StandInServers.signInAs(author);
        delete(id);
        assertEquals("deleted", outcome);
        assertFalse(feeds.containsKey(id));
    }
}
