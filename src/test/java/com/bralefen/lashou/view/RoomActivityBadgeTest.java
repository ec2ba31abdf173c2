/*
 * Exercises the live room's activity badges under Robolectric in three tests. The first seeds an
 * activity on the test servers and builds the badge row by hand. It lets LivingRoomRequestManager
 * fetch the room config and hand it to ActivitySubscriptView, then checks the indicator's dot
 * placement, taps the badge and follows the captured intent into ActivitySubscriptH5Inner. The
 * second feeds an empty LiveRoomConfigBean to a hand-built LiveRoomSubscript and expects the row
 * hidden. The third opens a room from the app's start and sends purchases and a video request
 * through the room page's bridge, checking the balance and the answers.
 */
package com.bralefen.lashou.view;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Room activities: the room's config brings an activity's badge; tapping it opens the
 * activity's page as a half page over the room, told the room and its anchor, its dots centred when asked. In a room opened from
 * the app's start, the room's own page buys with the viewer's coins through the room's H5 bridge; a
 * price the coins don't reach is refused by the app, which offers a recharge, and takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RoomActivityBadgeTest {

    /**
     * Depth-first search that returns the first view, v itself included, that is an instance of
     * type, or null if none is. For a decor view holding a layout that holds a WebView, it
     * descends and returns that WebView.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBadgeOpensItsActivityAsAHalfPage() throws Exception {
        // start returns the servers' base address, which the activity page address below is built
        // on.
        String base = StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.init(app, "", "", 1, "", "", "");
        // the operator's web-view allow list takes the pages' host
        com.bralefen.manager.PreferenceManagerLite.putString("h5_white_black_config", "{\"white_list\":[\"127.0.0.1\"]}");
        String anchor = StandInServers.signIn("badge anchor");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user = state.getClass().getMethod("user", String.class).invoke(state, anchor);
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "badge room");
        // The anchor's user record is fetched and a room opened for it through reflection; the
        // room's id becomes the liveId that both the config request and the intent carry.
        String liveId = (String) room.getClass().getField("id").get(room);
        String page = base + "/web/activity/lantern.html";
        Object activities = standIns.getClass().getField("roomActivities").get(standIns);
        // The end time is in seconds: dividing milliseconds by 1000 and adding 3600 puts it an
        // hour ahead, e.g. 2,000,000 ms gives 2,000 + 3,600 = 5,600.
        activities.getClass().getMethod("add", String.class, String.class, String.class, long.class, boolean.class)
                .invoke(activities, "Lantern festival", "/img/lantern.png", page, System.currentTimeMillis() / 1000 + 3600, true);

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The room's badge row as its layout builds it: the badge pager and its indicator.
        ActivitySubscriptView badges = new ActivitySubscriptView(screen, null);
        ActivitySubscriptViewPager pager = new ActivitySubscriptViewPager(screen);
        pager.setId(R.id.dt);
        badges.addView(pager, new ViewGroup.LayoutParams(600, 120));
        ActivitySubscriptIndicator indicator = new ActivitySubscriptIndicator(screen, null);
        indicator.setId(R.id.dq);
        badges.addView(indicator);
        // onFinishInflate is called by hand because no inflater builds this row, and the children
        // and their ids are in place before it.
        badges.onFinishInflate();
        screen.setContentView(badges);
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals, yet it must hand its result to the await below.
        boolean[] shown = {false};
        LivingRoomRequestManager config = new LivingRoomRequestManager();
        config.setAnchorId(anchor);
        config.setLiveId(liveId);
        config.setCallBack(new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(LiveRoomConfigBean bean) {
                badges.setAuthorId(anchor);
                badges.setLiveId(liveId);
                shown[0] = badges.applyRoomConfig(bean, true);
            }

            @Override
            public void onFail() {
            }
        });
        // The request answers through the callback later, so the test polls rather than checking
        // right after start.
        config.start();
        await(() -> shown[0]);
        // the badges' dots, asked to be centred: as far from the row's left edge as from its right
        indicator.setCentered(true);
        // The indicator is measured at exactly 300 by 20, so the dot positions below are computed
        // against a known width.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        java.util.List<Float> dots = new java.util.ArrayList<>();
        // The Canvas subclass draws nothing; it records the left edge of every bitmap the
        // indicator draws, in drawing order.
        indicator.draw(new android.graphics.Canvas() {
            @Override
            public void drawBitmap(android.graphics.Bitmap bitmap, float left, float top, android.graphics.Paint paint) {
                dots.add(left);
            }
        });
        // The first dot's left must equal 300 minus the last dot's left minus 10, within 1 pixel:
        // dots at 140 and 150 give 140 against 300 − 150 − 10 = 140. The list itself is the
        // failure message.
        assertTrue(dots.toString(), !dots.isEmpty() && Math.abs(dots.get(0) - (300 - dots.get(dots.size() - 1) - 10)) <= 1);
        ActivitySubscriptInnerViewpager badge = find(badges, ActivitySubscriptInnerViewpager.class);
        assertNotNull("the activity's badge is shown", badge);
        // The inner pager's pages appear asynchronously, so its first child is tapped only once
        // one exists.
        await(() -> badge.getChildCount() > 0);
        badge.getChildAt(0).performClick();

        // Robolectric records the started intent instead of launching it, so the intent can be
        // checked for its target class and its URL and liveid extras.
        Intent half = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySubscriptH5Inner.class.getName(), half.getComponent().getClassName());
        assertEquals(page, half.getStringExtra("URL"));
        assertEquals(liveId, half.getStringExtra("liveid"));
        // The half page is built from that very intent, so it receives the same extras.
        ActivitySubscriptH5Inner opened = Robolectric.buildActivity(ActivitySubscriptH5Inner.class, half).setup().get();
        WebView web = find(opened.getWindow().getDecorView(), WebView.class);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Using startsWith rather than equals lets the loaded address carry parameters after the
        // page address.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        // the shared stand-in as it was: the activity comes down
        java.lang.reflect.Field list = activities.getClass().getDeclaredField("activities");
        list.setAccessible(true);
        // The removal holds the activities object's monitor and matches the entry by its title in
        // toString, so other entries stay.
        synchronized (activities) {
            ((java.util.List<?>) list.get(activities)).removeIf(a -> a.toString().contains("Lantern festival"));
        }
    }

    @Test
    public void anAnchorsRoomConfigWithoutBadgesHidesTheRow() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anchor's badge row as its layout builds it: the badges, the entry badge, the title and the tip.
        LiveRoomSubscript row = new LiveRoomSubscript(screen, null);
        ActivitySubscriptView badges = new ActivitySubscriptView(screen, null);
        badges.setId(R.id.ds);
        ActivitySubscriptViewPager pager = new ActivitySubscriptViewPager(screen);
        pager.setId(R.id.dt);
        badges.addView(pager);
        ActivitySubscriptIndicator indicator = new ActivitySubscriptIndicator(screen, null);
        indicator.setId(R.id.dq);
        badges.addView(indicator);
        badges.onFinishInflate();
        row.addView(badges);
        android.widget.ImageView entry = new android.widget.ImageView(screen);
        entry.setId(R.id.bdy);
        row.addView(entry);
        android.widget.TextView title = new android.widget.TextView(screen);
        title.setId(R.id.dot);
        row.addView(title);
        com.bralefen.view.IndicatorLayout tip = new com.bralefen.view.IndicatorLayout(screen);
        tip.setId(R.id.dou);
        android.widget.TextView tipText = new android.widget.TextView(screen);
        tipText.setId(R.id.dov);
        tip.addView(tipText);
        row.addView(tip);
        row.onFinishInflate();
        screen.setContentView(row);

        // a room with no activity running: its config names no badges
        row.applyRoomConfig(new LiveRoomConfigBean());
        // An empty config names no badges, so the whole row, not just the badges, is expected to
        // be gone.
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    @Config(application = com.bralefen.base.BaseApplication.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRoomsPageBuysWithTheViewersCoins() throws Exception {
        StandInServers.start();
        // The first listed room of that anchor gets its playPage set through reflection, so the
        // page found below is this room's.
        Object live = com.bralefen.detail.WatchRoomRun.liveRooms("page anchor 39")[0];
        live.getClass().getField("playPage").set(live, "/web/room/39.html");
        String viewer = StandInServers.signIn("page viewer 39");
        // A balance of 100 covers the price of 60 once but not twice.
        StandInServers.setBalance(viewer, 100);
        com.bralefen.detail.WatchesListActivity room = com.bralefen.detail.WatchRoomRun.openFirstRoom(com.bralefen.AppStartRun.launch());
        com.bralefen.views.H5PluginWebView[] page = new com.bralefen.views.H5PluginWebView[1];
        // The assignment inside the condition keeps the found page in page[0] for later calls;
        // because of the &&, pageOf runs only when tick returns true.
        await(() -> com.bralefen.detail.WatchRoomRun.tick()
                && (page[0] = com.bralefen.detail.refactor.gamefeature.GameRoomTest.pageOf(room.getWindow().getDecorView(), "/web/room/39.html")) != null);
        String buy = "{\"taskid\":\"t39\",\"key\":\"lantern\",\"price\":60,\"hint\":\"coins\",\"postParams\":{\"lamp\":1}}";
        com.bralefen.detail.refactor.gamefeature.GameRoomTest.say(page[0], "purchase", "bought39", buy);
        // The first purchase succeeds: 100 − 60 = 40 coins are left, and the answer under bought39
        // carries errno 0.
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && StandInServers.balance(viewer) == 40
                && com.bralefen.detail.refactor.gamefeature.GameRoomTest.answered(page[0], "bought39", "\"errno\":0"));
        // The same purchase again: 40 is short of 60, so the answer under refused39 must carry
        // 92001 and the balance must stay at 40.
        com.bralefen.detail.refactor.gamefeature.GameRoomTest.say(page[0], "purchase", "refused39", buy);
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && com.bralefen.detail.refactor.gamefeature.GameRoomTest.answered(page[0], "refused39", "92001"));
        assertEquals(40, StandInServers.balance(viewer));
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.bralefen.dialog.CustomDialogNew && prompt.isShowing());
        com.bralefen.Screens.picture(prompt.getWindow().getDecorView(), "/tmp/room-recharge.png");
        // a video the page asks to play that isn't there: the page hears the failure
        com.bralefen.detail.refactor.gamefeature.GameRoomTest.say(page[0], "playVideo", "played39", "{\"id\":39,\"videoType\":\"webm\",\"url\":\"/none39.webm\",\"videoAction\":1}");
        // Each request uses its own callback name so that answered can tell the replies apart; the
        // missing video's answer must carry errno -1.
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && com.bralefen.detail.refactor.gamefeature.GameRoomTest.answered(page[0], "played39", "\"errno\":-1"));
    }
}
