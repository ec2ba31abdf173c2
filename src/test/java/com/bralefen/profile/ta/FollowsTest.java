/*
 * Seeds the signed-in user's followings with one other user, opens the signed-in user's own
 * PersonalActivity and follows the followings count into FollowsActivity. There the single row's
 * button is tapped twice. Each wait checks both the button's text and the server state read
 * through follows, so the label and what the server holds must agree after the unfollow and again
 * after the follow.
 */
package com.bralefen.profile.ta;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.profile.fragments.FollowsFragment;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * On one's own page the followings count opens the list the server keeps; a row's button
 * unfollows that user and a second tap follows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowsTest {

    /**
     * Reaches the followings set for uid through StandInServers.call("get") and reflection on its
     * state field; callers add to the returned set to set up who follows whom, and
     * PersonalPageTest uses it too.
     */
    @SuppressWarnings("unchecked")
    static Set<String> following(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        return (Set<String>) state.getClass().getMethod("following", String.class).invoke(state, uid);
    }

    /**
     * Reads under a lock on the state object and turns any reflection exception into an
     * AssertionError, so it can be called inside the await conditions without a throws clause.
     */
    private static boolean follows(String uid, String other) {
        try {
            synchronized (StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"))) {
                return following(uid).contains(other);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theFollowingsListUnfollowsAndFollowsAgain() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String star = StandInServers.createUser("star81");
        String me = StandInServers.signIn("me81");
        following(me).add(star);

        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.createIntent(RuntimeEnvironment.getApplication(), me, "", 0)).setup().get();
        TextView count = page.findViewById(R.id.b60).findViewById(R.id.edx);
        await(() -> "1".contentEquals(count.getText()));
        page.findViewById(R.id.b60).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FollowsActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must ask for the followings, not the fans, since the activity built
        // from it next is expected to list star81.
        assertEquals(FollowsFragment.TYPE_FOLLOWINGS, next.getIntExtra(FollowsFragment.EXTRA_TYPE, -1));

        FollowsActivity follows = Robolectric.buildActivity(FollowsActivity.class, next).setup().get();
        ListView list = follows.findViewById(R.id.follows_list);
        await(() -> list.getChildCount() == 1);
        assertEquals("star81", ((TextView) list.getChildAt(0).findViewById(R.id.follows_item_name)).getText().toString());
        String followed = follows.getString(R.string.user_followed);
        String follow = follows.getString(R.string.user_follow);
        assertEquals(followed, button(list).getText().toString());

        button(list).performClick();
        await(() -> !follows(me, star) && follow.contentEquals(button(list).getText()));
        button(list).performClick();
        await(() -> follows(me, star) && followed.contentEquals(button(list).getText()));
        assertTrue(follows(me, star));
    }

    /**
     * Looks up the first row's button on each call instead of keeping it, so it reads whatever row
     * the list holds after a tap.
     */
    private static TextView button(ListView list) {
        View row = list.getChildAt(0);
        return row.findViewById(R.id.follows_item_follow);
    }
}
