/*
 * Drives the launched app against the servers run by StandInServers. The fan's follow and notice
 * options are written into the server state, the app is launched and its long connection awaited,
 * and then an outdated live push and a real live announcement are sent. The test then checks for
 * exactly one notification carrying the push text, and a banner with the anchor's name whose tap
 * starts the live's link. It also checks that the notification's intent, through the jump centre,
 * opens a watch screen whose live feed is the announced room.
 */
package com.bralefen.push.notification;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.snackbar.bar.TSnackbar;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An anchor the user follows starts a live; its push comes over the long
 * connection and gives a notification and, on the screen, the live-start banner (the user's
 * live-notice setting on), whose tap opens the live. A push of a live long over gives neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveStartPushTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aFollowedAnchorsLiveStartIsNotifiedAndShown() throws Exception {
        String star = StandInServers.createUser("Star");
        String me = StandInServers.signIn("Fan");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object user;
        // Both profile options are set under the state's lock before launch, so the account the
        // app fetches later already carries the notice setting.
        synchronized (state) {
            ((Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me)).add(star);
            Object fan = state.getClass().getMethod("user", String.class).invoke(state, me);
            ((Map<String, String>) fan.getClass().getField("profiles").get(fan)).put("option_notice", "Y");
            ((Map<String, String>) fan.getClass().getField("profiles").get(fan)).put("option_banner", "Y");
            user = state.getClass().getMethod("user", String.class).invoke(state, star);
        }
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));
        // The Me tab fetches the user's account, with the live-notice setting kept on it.
        main.findViewById(com.kailintv.xiaotuailiao.R.id.p6).performClick();
        // Waits until getLivePush reports the setting on from the fetched account.
        await(com.bralefen.user.UserUtilsLite::getLivePush);
        // As Android does, the screen shown has the focus and tops its task.
        main.onWindowFocusChanged(true);
        // A single running task whose top activity is this screen, so any check of the top task
        // through the activity manager finds the app in front.
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((android.app.ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(top));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // Two days back is 2 × 24 × 3600 = 172800 seconds before now; this push names live 1 and,
        // as the single notification asserted below shows, must produce nothing.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
        StandInServers.link("sendToUser", me, "push", "{\"type\":2,\"traceid\":\"old\",\"text\":\"Star 开播了\",\"time\":"
                + twoDaysAgo + ",\"userid\":\"" + me + "\",\"extends\":{\"userid\":\"" + star + "\",\"liveid\":\"1\"}}");
        // Star starts a live from her app
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, "Singing");
        Object live = standIns.getClass().getField("live").get(standIns);
        live.getClass().getMethod("announce", state.getClass(), user.getClass(), room.getClass()).invoke(live, state, user, room);

        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // The RemoteViews are inflated into a throwaway FrameLayout so the push_content TextView
        // can be read.
        View shown = n.contentView.apply(main, new android.widget.FrameLayout(main));
        assertEquals("Star 开播了", ((TextView) shown.findViewById(com.kailintv.xiaotuailiao.R.id.push_content)).getText().toString());
        await(() -> shows(main.getWindow().getDecorView(), "Star"));
        // Idles the main looper 300 ms so pending layout and animation run before the picture is
        // taken.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(main.getWindow().getDecorView(), "/tmp/live_start_bar.png");

        // a tap on the banner opens its link, Star's live, and takes the banner away
        String liveId = (String) room.getClass().getField("id").get(room);
        TSnackbar.SnackbarLayout bar = RoomActivityBadgeTest.find(main.getWindow().getDecorView(), TSnackbar.SnackbarLayout.class);
        // No action button is shown on the banner; the whole bar takes the tap.
        assertEquals(View.GONE, bar.getActionView().getVisibility());
        bar.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Other activities may have been started first, so started intents are drained until one
        // whose URL extra holds this live's goto link; a null ends the loop and fails the assert.
        while (open != null && !String.valueOf(open.getStringExtra("URL")).contains("goto/live?liveid=" + liveId)) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(open);
        await(() -> {
            // Advances the main looper 100 ms per check so the banner's dismissal can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return !bar.isShown();
        });

        // a tap on the notification opens its target: the jump centre, then Star's live
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        // Opens the jump centre with the notification's saved intent, then picks up the watch
        // screen it starts next.
        com.bralefen.Screens.open(com.bralefen.dispatch.ActivityJumpCenter.class, target);
        com.bralefen.detail.WatchesListActivity watch = com.bralefen.Screens.next(com.bralefen.detail.WatchesListActivity.class);
        // Ticks the watch room until its private liveFeed is set; its relateid must be the
        // announced room's id.
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && liveFeed(watch) != null);
        assertEquals(liveId, liveFeed(watch).relateid);
        await(() -> com.bralefen.detail.WatchRoomRun.tick() && shows(watch.getWindow().getDecorView(), "Star"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(watch.getWindow().getDecorView(), "/tmp/live_start_target.png");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so liveFeed must be declared on
     * that class; any reflection failure becomes an AssertionError instead of a null.
     */
    private static com.bralefen.bean.feed.LiveFeed liveFeed(Activity room) {
        try {
            java.lang.reflect.Field f = room.getClass().getDeclaredField("liveFeed");
            f.setAccessible(true);
            return (com.bralefen.bean.feed.LiveFeed) f.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that stops at any view not VISIBLE, so text under a hidden parent is
     * never found; a TextView matches only when its whole text equals the given text, so "Star
     * 开播了" would not count as showing "Star".
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
