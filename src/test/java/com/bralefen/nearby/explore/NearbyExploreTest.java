package com.bralefen.nearby.explore;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.feeds.LikedFeedListTest;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.kailintv.xiaotuailiao.R;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the bottom tab: the nearby tab's pages. "Discovery" lays the lives of the viewer's city out in rows of
 * three, each with its city (a room of another city is not among them); "nearby people" shows the people of the city, and only the women
 * once the filter says so; "dynamics" shows the dynamics of the people near.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyExploreTest {

    @Test
    public void theNearbyPagesShowTheViewersCity() throws Exception {
        StandInServers.start();
        // Three people of the viewer's city go live: one woman and two men. The women-only filter
        // later has someone to drop (wang26) and someone to keep (lin26).
        for (String[] anchor : new String[][]{{"lin26", "F"}, {"wang26", "M"}, {"zhao26", "M"}}) {
            live(person(anchor[0], "Hangzhou26", anchor[1]));
        }
        // A woman in another city goes live too, so discovery has a foreign room it must leave
        // out.
        live(person("far26", "Lhasa26", "F"));
        // mei26 only posts and never goes live. She should appear among nearby people and supply
        // the dynamics text.
        LikedFeedListTest.post(person("mei26", "Hangzhou26", "F"), "lakeside walk", List.of());
        // The viewer's city and gender are written after sign-in, onto the record that sign-in
        // created.
        String viewer = StandInServers.signIn("viewer26");
        set(viewer, "location", "Hangzhou26");
        set(viewer, "gender", "F"); // a man's first filter would be women

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p3).performClick();
        // The container is looked up by its tab tag only after the tab click, so the fragment has
        // been added by then.
        NearbyContainerFragment nearby = (NearbyContainerFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("main_tab_1");
        Screens.tap(main, "发现");
        // a row: the big live and two small ones, each with its city
        await(() -> Collections.frequency(page(nearby), "Hangzhou26") == 3);
        // This is checked only after the await, so the page has loaded and the missing Lhasa26
        // means something rather than being early.
        assertFalse(page(nearby).contains("Lhasa26"));

        Screens.tap(main, "附近的人");
        await(() -> page(nearby).containsAll(List.of("lin26", "mei26", "wang26")));
        Screens.currentPage(nearby.requireView().findViewById(R.id.aa3)); // the pager's scroll settled
        // The window is saved as a picture for inspection; nothing is asserted on it.
        Screens.picture(main.getWindow().getDecorView(), "/tmp/nearby-people.png");
        // The taps on 女 and 确定 that follow pick women and confirm.
        main.findViewById(R.id.apv).performClick();
        Screens.tap(main, "女");
        Screens.tap(main, "确定");
        // The test waits for wang26 to vanish rather than for the women to appear, because lin26
        // and mei26 were already shown before filtering.
        await(() -> !page(nearby).contains("wang26"));
        // The page's texts are the failure message, so a failing run shows what was on screen.
        assertTrue(page(nearby).toString(), page(nearby).containsAll(List.of("lin26", "mei26")));

        Screens.tap(main, "动态");
        await(() -> page(nearby).contains("lakeside walk"));
    }

    @Test
    public void theNearbyTabAsksForTheLocationThatWasRefused() throws Exception {
        StandInServers.start();
        StandInServers.signIn("viewer27");
        Activity main = AppStartRun.launch(Manifest.permission.ACCESS_FINE_LOCATION); // storage granted, location refused
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // No permission fragment exists before the nearby tab is tapped, so the one awaited below
        // comes from opening the tab.
        assertNull(fragments.findFragmentByTag("xchen.permission"));
        main.findViewById(R.id.p3).performClick();
        await(() -> fragments.findFragmentByTag("xchen.permission") != null); // the location is asked for
    }

    @Test
    public void aDistanceOfATenthOfAKilometreShowsAsIs() {
        TextView distance = new TextView(RuntimeEnvironment.getApplication());
        new NearbyDistanceHelper(distance).bindDistance(0.1, "Hangzhou26", false);
        // A distance of 0.1 is shown as written, with its km suffix.
        assertEquals("0.1km", distance.getText().toString());
    }

    @Test
    public void smallLivesLeftOverByTheRowsComeBackInTheirOrder() {
        NearbyLiveArranger arranger = new NearbyLiveArranger(List.of("2", "2", "2"));
        List<SealedNearbyExploreItem.LiveSmall> smalls = new java.util.ArrayList<>();
        for (String id : new String[]{"s1", "s2", "s3", "s4", "s5"}) {
            // Each small live differs only by its id, so comparing lists compares identity and
            // order.
            smalls.add(new SealedNearbyExploreItem.LiveSmall(new SealedNearbyExploreItem.NearbyLive("", "", id, 0, null, false)));
        }
        arranger.enqueue(List.of(), List.of(), smalls, List.of());
        arranger.arrange(); // one row of three; the two left over wait for the next page
        // Of s1 to s5, the row takes three; subList(3, 5) is s4 and s5. List equality also checks
        // that they stay in that order.
        assertEquals(smalls.subList(3, 5), arranger.getLiveSmalls());
    }

    /** The texts of the nearby tab's current page. */
    private static List<String> page(NearbyContainerFragment nearby) {
        // The current page is the container's fragment at the pager's current index. Its view is
        // null until created, so an empty list is returned, which keeps an await polling instead
        // of failing.
        View page = nearby.getFragments().get(((ViewPager) nearby.requireView().findViewById(R.id.aa3)).getCurrentItem()).getView();
        return page == null ? List.of() : Screens.texts(page);
    }

    private static void live(String uid) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        // getMethod needs exact parameter types, so openRoom is looked up with the user's runtime
        // class. The room is titled uid plus " live".
        state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, uid + " live");
    }

    private static String person(String name, String city, String gender) throws Exception {
        String uid = StandInServers.createUser(name);
        set(uid, "location", city);
        set(uid, "gender", gender);
        return uid;
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        // The state is reached through the public state field of whatever call("get") returns.
        return standIns.getClass().getField("state").get(standIns);
    }

    private static void set(String uid, String field, Object value) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField(field).set(user, value);
        }
    }
}
