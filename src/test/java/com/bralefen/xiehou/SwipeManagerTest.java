/*
 * Tests SwipeManager against StandInServers. setUp signs in a user and keeps the sign-in token. It
 * also reaches the party state's likedBy map by reflection and wires the manager to an error view,
 * a normal layout holding a SwipeStack, a name view and other views. Each test calls init() and
 * then waits on view visibility. The like test checks the server side through likedByMe(). The
 * failure test writes a bad token to force the error view, then restores the token so that retry
 * succeeds.
 */
package com.bralefen.xiehou;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.xiehou.manager.SwipeManager;
import com.bralefen.xiehou.view.SwipeStack;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The encounter's swiping: the people to meet are dealt onto the stack, the top one's name
 * shows, a swipe to the right is a like that the liked user finds in their "who liked me" list, and
 * the next person comes up; a failed load shows the error view, whose retry loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeManagerTest {
    /**
     * The signed-in user's id, searched for in the likedBy lists.
     */
    private String uid;
    /**
     * The valid token read right after sign-in, kept so the failure test can put it back.
     */
    private String token;
    private Object party;
    /**
     * Keyed by user id, with each list holding other uids; it is shared with the party object, so
     * reads lock on party.
     */
    private Map<String, List<String>> likedBy;
    /**
     * Built from the application context, because field initializers run before setUp creates the
     * activity; the tests read the top person's name from it.
     */
    private final TextView name = new TextView(RuntimeEnvironment.getApplication());
    private ViewError error;
    private LinearLayout normal;
    private SwipeStack stack;
    private SwipeManager manager;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        StandInServers.start();
        // The app context is set before signing in and before preferences are read.
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Object standIns = StandInServers.call("get");
        uid = StandInServers.signIn("meet29");
        token = PreferenceManagerLite.getString("token");
        party = standIns.getClass().getField("party").get(standIns);
        likedBy = (Map<String, List<String>>) party.getClass().getField("likedBy").get(party);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        error = new ViewError(activity);
        normal = new LinearLayout(activity);
        stack = new SwipeStack(activity);
        root.addView(error);
        root.addView(normal);
        // The stack gets a fixed 600x800 size inside the normal layout, whose visibility the tests
        // watch.
        normal.addView(stack, new LinearLayout.LayoutParams(600, 800));
        // Every view is handed to the manager here, before either test calls init().
        manager = new SwipeManager(activity);
        manager.setErrorView(error);
        manager.setNormalView(normal);
        manager.setLoadingView(new ViewLoading(activity));
        manager.setNameView(name);
        manager.setShareView(new TextView(activity));
        manager.setAvatarView(new ImageView(activity));
        manager.setFloatView(new ImageView(activity));
        manager.setSwipeStack(stack);
    }

    @Test
    public void aSwipeToTheRightIsALikeAndTheNextPersonComesUp() {
        manager.init();
        // Loading counts as done once the normal view is visible and a name has been filled in.
        await(() -> normal.getVisibility() == View.VISIBLE && name.getText().length() > 0);
        String first = name.getText().toString();

        stack.swipeTopViewToRight();
        // Idles the main looper for 500 ms so that work posted by the swipe runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The like reaches the server asynchronously, so this waits until some list holds this
        // user.
        await(() -> likedByMe() != null);
        // Position 1 means the stack moved past the first card, and the name view now shows
        // someone else.
        assertEquals(1, stack.getCurrentPosition());
        assertTrue(!first.equals(name.getText().toString()));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoadsAgain() {
        // With the stored token replaced, init's load is expected to fail.
        PreferenceManagerLite.putString("token", "expired");
        manager.init();
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, normal.getVisibility());

        PreferenceManagerLite.putString("token", token);
        // The retry click runs with the valid token back in place, so this load is expected to
        // bring back the normal view.
        error.retryView.performClick();
        await(() -> normal.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The user whose likes list holds me, or null. */
    private String likedByMe() {
        // Locks party while iterating likedBy and returns the first key whose list holds uid, so
        // with several matches the result follows the map's iteration order.
        synchronized (party) {
            for (Map.Entry<String, List<String>> e : likedBy.entrySet()) {
                if (e.getValue().contains(uid)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }
}
