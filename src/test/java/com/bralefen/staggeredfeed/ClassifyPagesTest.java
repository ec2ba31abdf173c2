package com.bralefen.staggeredfeed;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.dispatch.DeepLinkDispatchTest;
import com.bralefen.home.HomePageAdapter;
import com.bralefen.home.channels.city.CityFragment;
import com.bralefen.home.channels.city.allcity.AllCityActivity;
import com.bralefen.main.exploretag.ChannelPageActivity;
import com.bralefen.user.UserScreens;
import com.bralefen.home.classify.ExploreClassifyFeedFragment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The classify pages from the app's start: the home's newest tab lays out a grid cell for each room
 * live now, the latest started first, and a tap on a cell opens its room; a tag's channel page (its link) lists the
 * rooms started with that tag and no other, a channel link that names no channel opens nothing, and the dynamics
 * channel of a name nothing is posted under says so; the video
 * channel's page shows the video dynamics, the newest first, and not a text one; the city tab lists the lives of the
 * city picked, then of the city its location prompt finds, and the home's top tab takes that city's name.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassifyPagesTest {

    @Test
    public void theNewestTabListsTheLatestStartedRooms() throws Exception {
        Object state = state();
        long later = System.currentTimeMillis() / 1000 + 1000; // after every other room
        String first = open(state, "newest anchor 14-0", null, later);
        open(state, "newest anchor 14-1", null, later - 1);

        Activity main = AppStartRun.launch();
        Screens.tap(main, "最新");
        ViewPager pager = pager(main.getWindow().getDecorView());
        List<View> cells = new ArrayList<>();
        assertEquals(2, pager.getCurrentItem());
        await(() -> cells(page(pager), cells).contains("newest anchor 14-1"));
        List<String> texts = cells(page(pager), cells);
        assertTrue(texts.toString(), texts.indexOf("newest anchor 14-0") < texts.indexOf("newest anchor 14-1"));

        cells.get(0).findViewById(com.kailintv.xiaotuailiao.R.id.cover_view).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(first, ((LiveFeed) room.getParcelableExtra("focusinfo")).relateid);
    }

    @Test
    public void aTagsChannelPageListsItsRooms() throws Exception {
        Object state = state();
        long now = System.currentTimeMillis() / 1000;
        open(state, "hiker 15-0", "远足15", now);
        open(state, "hiker 15-1", "远足15", now);
        open(state, "singer 15", "唱歌15", now);
        StandInServers.signIn("viewer15");
        AppStartRun.launch();

        // a channel link without its rank names no channel: the dispatcher closes and opens nothing
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/goto/channelPage?name=远足15"))
                .setClass(RuntimeEnvironment.getApplication(), ActivityH5Dispatch.class);
        assertTrue(Robolectric.buildActivity(ActivityH5Dispatch.class, bad).setup().get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ChannelPageActivity page = Screens.open(ChannelPageActivity.class, DeepLinkDispatchTest.follow(
                "goto/channelPage?rank_name=tag_远足15&name=远足15", ChannelPageActivity.class.getName()));
        List<View> cells = new ArrayList<>();
        await(() -> cells(page.getWindow().getDecorView(), cells).containsAll(List.of("hiker 15-0", "hiker 15-1")));
        List<String> texts = cells(page.getWindow().getDecorView(), cells);
        assertEquals(texts.toString(), 2, cells.size());
        assertFalse(texts.contains("singer 15"));

        // the dynamics channel (rank hotnewfeeds) of a name nothing is posted under: its page says so
        ChannelPageActivity feeds = Screens.open(ChannelPageActivity.class, DeepLinkDispatchTest.follow(
                "goto/channelPage?rank_name=hotnewfeeds&name=动态15", ChannelPageActivity.class.getName()));
        await(() -> Screens.text(feeds.getWindow().getDecorView(), "暂无内容") != null);
        Screens.picture(feeds.getWindow().getDecorView(), "/tmp/channel-feeds.png");
    }

    @Test
    public void theVideoChannelShowsThePublishedVideos() throws Exception {
        Object state = state();
        String author = StandInServers.createUser("author20");
        feed(state, author, 3, "/video/v20.mp4", "video 20-0");
        feed(state, author, 3, "/video/v20b.mp4", "video 20-1");
        feed(state, author, 1, "", "text 20");
        StandInServers.signIn("viewer20");
        AppStartRun.launch();

        ChannelPageActivity page = Screens.open(ChannelPageActivity.class, DeepLinkDispatchTest.follow(
                "goto/channelPage?rank_name=video&name=视频20&type=vi", ChannelPageActivity.class.getName()));
        List<View> cells = new ArrayList<>();
        await(() -> cells(page.getWindow().getDecorView(), cells).contains("video 20-0"));
        List<String> texts = cells(page.getWindow().getDecorView(), cells);
        assertTrue(texts.toString(), texts.indexOf("video 20-1") >= 0 && texts.indexOf("video 20-1") < texts.indexOf("video 20-0"));
        assertFalse(texts.contains("text 20"));
    }

    @Test
    @Config(shadows = ClassifyPagesTest.ShanghaiGeocoder.class)
    public void theCityTabShowsTheLocatedCity() throws Exception {
        Object state = state();
        long now = System.currentTimeMillis() / 1000;
        open(state, "shanghai anchor 15", "city_shanghai", now);
        open(state, "guangzhou anchor 15", "city_guangzhou", now);
        // a fresh process: the screens that earlier tests left in this JVM no longer hear the app's events (their
        // home would take the city's title, shared in ExploreTagManager, before this one)
        EventBus bus = EventBus.getDefault();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object screen : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            if (screen instanceof Fragment || screen instanceof Activity) bus.unregister(screen);
        }
        Activity main = AppStartRun.launch(Manifest.permission.ACCESS_FINE_LOCATION); // location refused at the first start
        ViewPager pager = pager(main.getWindow().getDecorView());
        List<View> cells = new ArrayList<>();
        // the user opens the city tab (the default city) and picks 广州 on its bar's list of cities
        Screens.tap(main, "北京");
        Screens.tap(main, "切换");
        ListView list = Screens.next(AllCityActivity.class).findViewById(com.kailintv.xiaotuailiao.R.id.all_city_list);
        int guangzhou = ((ArrayAdapter<String>) list.getAdapter()).getPosition("广州");
        list.performItemClick(null, guangzhou, guangzhou);
        await(() -> cells(cityPage(pager), cells).contains("guangzhou anchor 15"));
        assertEquals(List.of("热门", "广州", "最新"), Screens.texts(main.getWindow().getDecorView()).subList(0, 3));

        // the prompt asks for the location: refused once (its dialog, to the settings, is cancelled), then allowed
        UserScreens.tap(main, "开启定位");
        ((CustomDialogNew) permissionAsked(main, PackageManager.PERMISSION_DENIED)).cancel();
        LocationManager locations = main.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        UserScreens.tap(main, "开启定位");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionAsked(main, PackageManager.PERMISSION_GRANTED);
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(locations).simulateLocation(fix);
        await(() -> cells(cityPage(pager), cells).contains("shanghai anchor 15"));
        assertEquals(List.of("热门", "上海", "最新"), Screens.texts(main.getWindow().getDecorView()).subList(0, 3));
        List<String> page = Screens.texts(cityPage(pager)); // its bar and lives: the prompt has gone
        assertEquals(page.toString(), List.of("上海", "切换", "shanghai anchor 15"), page.subList(0, 3));
        assertFalse(page.contains("guangzhou anchor 15"));
        Screens.picture(main.getWindow().getDecorView(), "/tmp/account-located.png");
    }

    /** The phone's geocoder: where the fix is (Shanghai). */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("上海");
            address.setLocality("上海");
            return List.of(address);
        }
    }

    /** Answers the app's permission request as the user does; returns the dialog the app shows then, if any. */
    private static android.app.Dialog permissionAsked(Activity main, int answer) {
        Fragment[] asking = new Fragment[1];
        await(() -> (asking[0] = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("xchen.permission")) != null);
        asking[0].onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {answer});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The pager's page of the city channel. */
    private static View cityPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (FragmentManager.findFragment(pager.getChildAt(i)) instanceof CityFragment) return pager.getChildAt(i);
        }
        return null;
    }

    private static int published;

    /** A dynamic of uid on the stand-in, of a State.Feed type, with a video file or none and its text. */
    private static void feed(Object state, String uid, int type, String videoFile, String content) throws Exception {
        Class<?> feedClass = state.getClass().getClassLoader().loadClass("standin.State$Feed");
        Object feed = feedClass.getConstructor().newInstance();
        String id = "20" + System.nanoTime();
        feedClass.getField("id").set(feed, id);
        feedClass.getField("author").set(feed, uid);
        feedClass.getField("type").set(feed, type);
        feedClass.getField("content").set(feed, content);
        feedClass.getField("video").set(feed, videoFile);
        feedClass.getField("time").set(feed, System.currentTimeMillis() / 1000 + ++published); // each a second later
        synchronized (state) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> feeds = (java.util.Map<String, Object>) state.getClass().getField("feeds").get(state);
            feeds.put(id, feed);
        }
    }

    private static Object state() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    /** Opens a room of a new anchor started at the time given (seconds), with a label or none; returns its id. */
    @SuppressWarnings("unchecked")
    private static String open(Object state, String anchor, String label, long start) throws Exception {
        Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, anchor);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, anchor + "的直播");
        synchronized (state) {
            room.getClass().getField("start").set(room, start);
            if (label != null) ((Set<String>) room.getClass().getField("labels").get(room)).add(label);
        }
        return (String) room.getClass().getField("id").get(room);
    }

    /** The home's pager of channels. */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() instanceof HomePageAdapter) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** The pager's page of a classify fragment (the newest tab's: the hot and city tabs have their own). */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (FragmentManager.findFragment(pager.getChildAt(i)) instanceof ExploreClassifyFeedFragment) return pager.getChildAt(i);
        }
        return null; // not made yet
    }

    /** Fills cells with the shown grid cells of the lists under v (none under null) (laid out, with a height); returns their texts. */
    private static List<String> cells(View v, List<View> cells) {
        cells.clear();
        List<String> texts = new ArrayList<>();
        collect(v, cells, texts);
        return texts;
    }

    private static void collect(View v, List<View> cells, List<String> texts) {
        if (v == null || v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            if (v instanceof RecyclerView && child instanceof ConstraintLayout && child.getHeight() > 0
                    && child.findViewById(com.kailintv.xiaotuailiao.R.id.cover_view) != null) {
                cells.add(child);
                texts.addAll(Screens.texts(child));
            } else {
                collect(child, cells, texts);
            }
        }
    }
}
