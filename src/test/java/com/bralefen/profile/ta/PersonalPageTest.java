/*
 * Builds a small set of follows and posts on the server, then reaches star80's page the way a user
 * would: Me tab, followings count, then the one row in FollowsActivity. The first test checks the
 * header, each of the three tabs through rows, the share popup's copied link and the big avatar
 * screen. The second gives a user a birthday on today's date in 2000 and checks the age shown.
 * Every asserted count follows from the setup: star80 has fan80 and viewer80 as fans, follows
 * idol80 alone and has two posts.
 */
package com.bralefen.profile.ta;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.feeds.LikedFeedListTest;
import com.bralefen.user.UserUtils;
import com.google.android.material.tabs.TabLayout;
import com.bralefen.StandInServers;
import com.bralefen.user.UserScreens;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the Me tab's followings the user opens someone's page; it shows the name and
 * counts the server has for that user and that the user is followed, their tabs (followings, fans,
 * dynamics) with the lists the server has, the share of their card (its link copied), and the
 * avatar opens the big picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PersonalPageTest {

    @Test
    public void someonesPageShowsTheUserAndTheBigAvatar() throws Exception {
        StandInServers.start();
        String star = StandInServers.createUser("star80");
        String fan = StandInServers.createUser("fan80");
        FollowsTest.following(fan).add(star);
        FollowsTest.following(star).add(StandInServers.createUser("idol80"));
        LikedFeedListTest.post(star, "first post", List.of());
        LikedFeedListTest.post(star, "second post", List.of());
        String me = StandInServers.signIn("viewer80");
        FollowsTest.following(me).add(star);

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.ic_focusCount) != null);
        main.findViewById(R.id.ic_focusCount).performClick();
        ListView follows = UserScreens.open(FollowsActivity.class).findViewById(R.id.follows_list);
        await(() -> follows.getChildCount() == 1);
        follows.getChildAt(0).performClick();
        PersonalActivity page = UserScreens.open(PersonalActivity.class);
        TextView name = page.findViewById(R.id.chc);
        TextView fans = page.findViewById(R.id.b5z).findViewById(R.id.edx);
        // Waiting on both the name and the fans count makes sure the header and its counts have
        // loaded before the follow button is read; that button reads as followed because viewer80
        // follows star80.
        await(() -> "star80".contentEquals(name.getText()) && "2".contentEquals(fans.getText()));
        assertEquals(page.getString(R.string.user_followed), ((TextView) page.findViewById(R.id.personal_follow)).getText().toString());

        // the tabs: the user's followings (their count in its title), fans and dynamics, each with its list
        TabLayout tabs = page.findViewById(R.id.personal_tabs);
        await(() -> "关注 1".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals(List.of("粉丝", "动态"), List.of(tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        ViewPager pager = page.findViewById(R.id.personal_pager);
        // The first tab is current at this point, so rows reads the followings page, which lists
        // idol80 alone.
        assertEquals(List.of("idol80"), rows(pager));
        Screens.picture(page.getWindow().getDecorView(), "/tmp/personal_page.png");
        tabs.getTabAt(1).view.performClick();
        // Clicking a tab changes the pager's current item, which is the page rows reads; the fans
        // are expected in the order fan80, viewer80.
        assertEquals(List.of("fan80", "viewer80"), rows(pager));
        tabs.getTabAt(2).view.performClick();
        // The two posts are sorted before comparing, so only which posts are listed is checked,
        // not their order.
        assertEquals(List.of("first post", "second post"), rows(pager).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // the pager's page (its scroll to the tab is not drawn here)
        Screens.picture(((PersonalPagerAdapter) pager.getAdapter()).getItem(2).requireView(), "/tmp/personal_feeds.png");

        // the share icon opens the user's card share; its copy puts their page's link on the clipboard
        page.findViewById(R.id.e21).performClick();
        PopupWindow[] shown = new PopupWindow[1];
        // The popup comes from Robolectric's record of the latest popup window, and the wait also
        // requires it to be showing.
        await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && shown[0].isShowing());
        PopupWindow share = shown[0];
        Screens.picture(share.getContentView(), "/tmp/personal_share.png");
        View copy = Screens.text(share.getContentView(), "复制链接");
        while (!copy.hasOnClickListeners()) copy = (View) copy.getParent();  // its channel's cell
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the profile link that UserUtils builds for star80, and the
        // popup must have closed after the copy.
        assertEquals(UserUtils.getUserProfileUrl(star), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(share.isShowing());

        page.findViewById(R.id.j5).performClick();
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalBigAvatarActivity.class.getName(), big.getComponent().getClassName());
        // Only the end of imgUrl is checked, so the start of the avatar link can be anything.
        assertTrue(big.getStringExtra("imgUrl").endsWith("/img/avatar_" + star + ".png"));
        PersonalBigAvatarActivity avatar = Robolectric.buildActivity(PersonalBigAvatarActivity.class, big).setup().get();
        ImageView photo = avatar.findViewById(R.id.cr8);
        // The big avatar screen is built from the very intent the page started, and the test
        // passes once its image view holds a drawable.
        await(() -> photo.getDrawable() != null);
    }

    @Test
    public void someonesAgeCountsABirthdayOnItsDay() throws Exception {
        StandInServers.start();
        String star = StandInServers.createUser("born80");
        // born on this day of the year in 2000, a leap year: today the age is whole
        java.time.LocalDate today = java.time.LocalDate.now();
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, star);
            // LocalDate.toString gives the ISO year-month-day form, here with the year changed to
            // 2000; a today of 29 February stays valid because 2000 is a leap year.
            user.getClass().getField("birthday").set(user, today.withYear(2000).toString());
        }
        StandInServers.signIn("viewer80b");

        AppStartRun.launch();
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.createIntent(RuntimeEnvironment.getApplication(), star, "", 0)).setup().get();
        TextView name = page.findViewById(R.id.chc);
        await(() -> "born80".contentEquals(name.getText()));
        assertEquals("\u2642 " + (today.getYear() - 2000), ((TextView) page.findViewById(R.id.sex_age_view)).getText().toString());
    }

    /** The rows the pager's current page lists, once it lists some. */
    private static List<String> rows(ViewPager pager) {
        // The current item's fragment view is searched for follows_list, so each tab's page must
        // carry a list under that id.
        ListView list = ((PersonalPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView().findViewById(R.id.follows_list);
        await(() -> list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.follows_item_name);
            // A row with no follows_item_name view is read as a TextView itself.
            texts.add(((TextView) (name != null ? name : list.getChildAt(i))).getText().toString());
        }
        return texts;
    }
}
