/*
 * Drives in-app push bars end to end. startOnTop switches on the user's notice and banner options
 * in the server's state, launches the app, waits for its long connection and account, and makes
 * the main screen focused and on top. push then sends a type 274 message over that connection. The
 * bar helpers poll the main looper in 100 ms steps and search the decor view depth first for a
 * shown TSnackbar.SnackbarLayout whose title matches. The guide-bar test skips the app and builds
 * LiveGuideVideoSnackBar directly into a FrameLayout.
 */
package com.bralefen.snackbar;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.snackbar.bar.LiveGuideVideoSnackBar;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In-app push bars (push 274) over the long connection, from the app's start (the banner
 * listener is the one the application sets): a bar shows on the screen on top; a bar without a
 * page stays put when tapped, one with a page opens it and goes. A follow bar, with the user's
 * followed-message banners off, shows none. The floating guide into a live shows its anchor's
 * name and, apart, its countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class InAppBannerTest {

    @Test
    public void pushBarsShowOnTopAndATapOpensTheirPage() throws Exception {
        String me = StandInServers.signIn("Ivy");
        Activity main = startOnTop(me, "N");

        // The follow bar is pushed first while followed-message banners are "N"; the last
        // assertion checks that it never showed.
        push(me, "f1", "{\"type\":1,\"title\":\"Bo 关注了你\",\"subTitle\":\"去看看\"}");
        push(me, "n1", "{\"title\":\"系统通知\",\"subTitle\":\"快来看看\",\"scheme\":\"\"}");
        // bar idles the looper in simulated time, so the spacing between close pushes passes
        // without real waiting.
        TSnackbar.SnackbarLayout plain = bar(main, "系统通知");
        // This bar's scheme is empty, so a tap must start nothing and leave the bar shown.
        plain.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(plain.isShown());

        push(me, "a1", "{\"title\":\"新活动上线\",\"subTitle\":\"快来看看\",\"scheme\":\"https://h5.example/act/7\"}");
        TSnackbar.SnackbarLayout page = bar(main, "新活动上线");
        // Lets 300 ms of queued main-thread work run before the picture is taken.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(main.getWindow().getDecorView(), "/tmp/push_bar.png");
        page.performClick();
        // With a scheme set, the tap starts ActivityH5Inner carrying that link under the URL
        // extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.bralefen.dispatch.ActivityH5Inner", next.getComponent().getClassName());
        assertEquals("https://h5.example/act/7", next.getStringExtra("URL"));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !page.isShown();
        });
        // Uses the one-shot search, not the polling one, since waiting for a bar that must not
        // appear would only time out.
        assertNull(bar(main.getWindow().getDecorView(), "Bo 关注了你"));
    }

    @Test
    public void aBarPushedWithNoSchemeShows() throws Exception {
        String me = StandInServers.signIn("Ned");
        Activity main = startOnTop(me, "Y");

        // Unlike the first test, the scheme key is left out entirely rather than set empty; the
        // bar must still show and stay after a tap.
        push(me, "n2", "{\"title\":\"系统通知\",\"subTitle\":\"快来看看\"}");
        TSnackbar.SnackbarLayout plain = bar(main, "系统通知");
        plain.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(plain.isShown());
    }

    @Test
    public void theVideoGuideBarShowsTheAnchorsNameAndItsCountdown() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        screen.setContentView(container);
        PushNewUserWatchLiveNewBean.DialogInfo info = new PushNewUserWatchLiveNewBean.DialogInfo();
        info.uniqueId = "g1";
        info.userName = "Mia";
        info.style = "float";
        info.short_watch_bg = StandInServers.start() + "/img/guide.png";
        // The countdown passed as 5 is what the last assertion expects, as "5s" followed by the
        // suffix string.
        LiveGuideVideoSnackBar.make(screen, container, info, 5, false, new PushNewUserWatchLiveNewBean.LiveGuideBarListener() {
            public void onStartShow() {}
            public void onEndShow() {}
            public void jumpToLive(Context context, boolean cancel) {}
            public boolean isInDisturbMode() { return false; }
            public boolean isSourceShown(String source) { return true; }
            public void onClear() {}
        });
        // Polls in 100 ms steps until the container holds a child view.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return container.getChildCount() > 0;
        });
        List<String> shown = com.bralefen.Screens.texts(container);
        assertTrue(String.valueOf(shown), shown.contains("Mia"));
        assertTrue(String.valueOf(shown), shown.contains("5s" + screen.getString(R.string.live_guide_countdown_suffix)));
    }

    /** With notices and banners on (followed-message banners as given), the app starts and its screen tops the task. */
    @SuppressWarnings("unchecked")
    private static Activity startOnTop(String me, String followedBanners) throws Exception {
        // Gets the server's state by reflection and edits the user's profile options while holding
        // the state's lock.
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, me);
            Map<String, String> profiles = (Map<String, String>) user.getClass().getField("profiles").get(user);
            profiles.put("option_notice", "Y");
            profiles.put("option_banner", "Y");
            profiles.put("option_banner_im_followed", followedBanners);
        }
        Activity main = AppStartRun.launch();
        // Waits until the server reports this user connected, so later pushes have a connection to
        // arrive on.
        await(() -> (Boolean) StandInServers.link("connected", me));
        // The Me tab fetches the user's account, with the banner settings kept on it.
        main.findViewById(R.id.p6).performClick();
        // getLivePush turning true is the sign that the account, with its banner settings, has
        // arrived.
        await(UserUtilsLite::getLivePush);
        // As Android does, the screen shown has the focus and tops its task.
        main.onWindowFocusChanged(true);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        // The only task reported has the main screen as its top activity.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        return main;
    }

    /**
     * Embeds bar unescaped as the extends object of a type 274 message, next to the trace id, an
     * empty text and the time in seconds. bar must therefore be a JSON object literal: a bar of
     * {"title":"x"} ends the message with "extends":{"title":"x"}}.
     */
    private static void push(String to, String traceId, String bar) {
        StandInServers.link("sendToUser", to, "push", "{\"type\":274,\"traceid\":\"" + traceId + "\",\"text\":\"\",\"time\":"
                + System.currentTimeMillis() / 1000 + ",\"userid\":\"" + to + "\",\"extends\":" + bar + "}");
    }

    /** The bar titled title once it shows on the screen (pushes close together are shown 10 s apart). */
    private static TSnackbar.SnackbarLayout bar(Activity screen, String title) {
        // Uses a one-element array because the lambda cannot assign to a local variable.
        TSnackbar.SnackbarLayout[] found = new TSnackbar.SnackbarLayout[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Stores each poll's result, so the bar found on the last poll is the one returned.
            return (found[0] = bar(screen.getWindow().getDecorView(), title)) != null;
        });
        return found[0];
    }

    /**
     * Searches depth first, checking a view before its children and the children in index order.
     * Returns the first shown SnackbarLayout whose title has exactly the given text, or null when
     * none matches.
     */
    private static TSnackbar.SnackbarLayout bar(View v, String title) {
        if (v instanceof TSnackbar.SnackbarLayout && v.isShown()
                && title.contentEquals(((TSnackbar.SnackbarLayout) v).getTitleView().getText())) {
            return (TSnackbar.SnackbarLayout) v;
        }
        // The ViewGroup check sits in the loop condition, so a plain view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TSnackbar.SnackbarLayout bar = bar(((ViewGroup) v).getChildAt(i), title);
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }
}
