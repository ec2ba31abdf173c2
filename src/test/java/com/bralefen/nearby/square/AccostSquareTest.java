package com.bralefen.nearby.square;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.UserScreens;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: a user whose nearby tab starts on the accost square (as the server picks it at
 * sign-in) sees the people of the city with a greeting, sends it to them, once more when nobody near is left
 * (the server says so), and closes the assistant's tip; a person's row opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccostSquareTest {
    private static final String NUMBER = "13900002801";

    @Test
    public void theSquareGreetsThePeopleNearAndItsTipCloses() throws Exception {
        StandInServers.start();
        String a = person("a28", "Wuxi28");
        String b = person("b28", "Wuxi28");
        // far28 lives elsewhere and must neither be listed nor greeted.
        String far = person("far28", "Lhasa28");
        Object state = state();
        // The viewer is made by the state's own createUser, not StandInServers.createUser, so it
        // carries the number signed in with below.
        Object viewer = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, "+86" + NUMBER, "viewer28");
        Object signed = state.getClass().getMethod("user", String.class).invoke(state, b);
        // All three writes are made in one hold of the lock, so the server sees the signature,
        // city and default tab together.
        synchronized (state) {
            signed.getClass().getField("signature").set(signed, "sig28");
            viewer.getClass().getField("location").set(viewer, "Wuxi28");
            state.getClass().getField("nearbyDefaultTab").set(state, "square");
        }

        // Signed out, the centre tab asks for a sign-in; then the nearby tab opens on the square.
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p4).performClick();
        UserScreens.signInWithCode(NUMBER);
        await(UserUtilsLite::isLogin);
        // The square choice arrives with sign-in, so the tab is opened only once it is stored
        // locally.
        await(() -> "square".equals(UserUtils.getNearbyDefaultTab()));
        main.findViewById(R.id.p3).performClick();
        NearbyContainerFragment nearby = (NearbyContainerFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("main_tab_1");
        await(() -> page(nearby).containsAll(List.of("a28", "b28")));
        // Besides the names, the current fragment itself must be the square fragment.
        assertTrue(nearby.getFragments().get(pager(nearby).getCurrentItem()) instanceof NearbySquareFragment);
        assertTrue(Screens.texts(nearby.requireView()).contains("广场"));
        assertFalse(page(nearby).contains("far28"));
        assertFalse("a signature is no distance", page(nearby).contains("sig28"));
        // The greeting is read from view b0 before sending, because recipients are later matched
        // on this exact text.
        String greeting = ((TextView) view(nearby, com.bralefen.nearby.live.R.id.b0)).getText().toString();
        // A send moves the formatted count from 5 to 4; the refused second send leaves it at 4.
        assertTrue(page(nearby).contains(main.getString(com.bralefen.nearby.live.R.string.e, 5)));

        view(nearby, com.bralefen.nearby.live.R.id.v).performClick();
        await(() -> page(nearby).contains(main.getString(com.bralefen.nearby.live.R.string.e, 4)));
        // Every message from the viewer with that exact content is collected, one entry per
        // message.
        List<String> greeted = messagesFrom((String) viewer.getClass().getField("uid").get(viewer), greeting);
        // The list is sorted by natural order, since send order is not fixed. The expected
        // List.of(a, b) then relies on a's uid sorting before b's.
        greeted.sort(null);
        assertEquals(List.of(a, b), greeted);
        assertFalse(greeted.contains(far));
        // Everyone near has had it: the server refuses and the count stays.
        view(nearby, com.bralefen.nearby.live.R.id.v).performClick();
        // The second send is refused, and the test waits for the server's toast text.
        await(() -> "附近暂时没有可以搭讪的人".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(nearby).contains(main.getString(com.bralefen.nearby.live.R.string.e, 4)));

        String tip = main.getString(com.bralefen.nearby.live.R.string.a);
        assertTrue(page(nearby).contains(tip));
        // Clicking view i0 must remove tip string a and leave the count as it was.
        view(nearby, com.bralefen.nearby.live.R.id.i0).performClick();
        await(() -> !page(nearby).contains(tip));
        assertTrue("the count left stays", page(nearby).contains(main.getString(com.bralefen.nearby.live.R.string.e, 4)));

        // A person's row opens that person's profile.
        View row = Screens.text(Screens.currentPage(pager(nearby)), "b28");
        // The test climbs from the b28 text to its enclosing view with id g, so the click reaches
        // that view's own listener.
        while (row.getId() != com.bralefen.nearby.live.R.id.g) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent profile = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        // Started intents are taken in order until one targets PersonalActivity, skipping any
        // others launched earlier in the run.
        while (!PersonalActivity.class.getName().equals(profile.getComponent().getClassName())) {
            profile = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        }
        // The profile is opened for b's uid, passed in the userid extra.
        assertEquals(b, profile.getStringExtra("userid"));
    }

    /** The texts of the nearby tab's current page. */
    private static List<String> page(NearbyContainerFragment nearby) {
        // Each helper finds the pager again on every call, so it follows whichever page is
        // current.
        return Screens.texts(Screens.currentPage(pager(nearby)));
    }

    private static View view(NearbyContainerFragment nearby, int id) {
        return Screens.currentPage(pager(nearby)).findViewById(id);
    }

    private static ViewPager pager(NearbyContainerFragment nearby) {
        return nearby.requireView().findViewById(R.id.aa3);
    }

    /** The users who got this text from the sender, as the stand-in holds its messages. */
    private static List<String> messagesFrom(String from, String text) throws Exception {
        Object state = state();
        List<String> to = new ArrayList<>();
        synchronized (state) {
            // Every matching message is added, so a user greeted twice appears twice and the
            // comparison with [a, b] would catch the repeat.
            for (Object m : (List<?>) state.getClass().getField("messages").get(state)) {
                if (from.equals(m.getClass().getField("from").get(m)) && text.equals(m.getClass().getField("content").get(m))) {
                    to.add((String) m.getClass().getField("to").get(m));
                }
            }
        }
        return to;
    }

    private static String person(String name, String city) throws Exception {
        String uid = StandInServers.createUser(name);
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
        synchronized (state) {
            user.getClass().getField("location").set(user, city);
        }
        return uid;
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }
}
