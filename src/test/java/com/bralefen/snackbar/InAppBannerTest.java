package com.bralefen.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.ToggleInstationSettingActivity;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.TSnackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 115, in-app banners: a banner the snackbar helper posts shows on the screen on top, over its
 * content, and a tap opens the banner's page and takes the banner away. A banner without a page
 * stays put when tapped, and with in-app pushes switched off none shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppBannerTest {

    private final List<ActivityController<ToggleInstationSettingActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<ToggleInstationSettingActivity> screen : screens) {
            screen.destroy();
        }
        SnackBarBaseActivity.setActivityListener(null);
    }

    /** What the application tells the base activities (BaseApplication does it at start). */
    private static void appListener(boolean pushEnabled) {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.appContext = app;
        SnackBarBaseActivity.setActivityListener(new SnackBarActivityListener() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public boolean needShowLiveNotification() {
                return false;
            }

            @Override
            public void showLiveNotification(Context context) {
            }

            @Override
            public boolean isPushEnabled() {
                return pushEnabled;
            }
        });
    }

    /** The in-app banner settings screen, shown and on top of its task. */
    private ToggleInstationSettingActivity openScreen() {
        ActivityController<ToggleInstationSettingActivity> screen =
                Robolectric.buildActivity(ToggleInstationSettingActivity.class).setup();
        screens.add(screen);
        ToggleInstationSettingActivity activity = screen.get();
        activity.onWindowFocusChanged(true);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity.getPackageName(), ToggleInstationSettingActivity.class.getName());
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        return activity;
    }

    private static void post(String title, String scheme) {
        PushPopWindowBean pop = new PushPopWindowBean();
        pop.title = title;
        pop.subTitle = "快来看看";
        pop.scheme = scheme;
        SnackBarBean bean = new SnackBarBean();
        bean.snackbar = new ArrayList<BasePushMessage>();
        bean.snackbar.add(pop);
        EventBusManager.getInstance().getEventBus().post(bean);
    }

    @Test
    public void aBannerShowsOnTopAndATapOpensItsPage() {
        appListener(true);
        ToggleInstationSettingActivity activity = openScreen();
        post("你关注的主播开播了", "https://h5.example/live/7");

        assertEquals(1, activity.snackBarContainer.getChildCount());
        TSnackbar.SnackbarLayout bar = (TSnackbar.SnackbarLayout) activity.snackBarContainer.getChildAt(0);
        assertEquals("你关注的主播开播了", bar.getTitleView().getText().toString());

        bar.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.dispatch.ActivityH5Inner", next.getComponent().getClassName());
        assertEquals("https://h5.example/live/7", next.getStringExtra("URL"));
        assertEquals(0, activity.snackBarContainer.getChildCount());
    }

    @Test
    public void aBannerWithoutAPageStaysAndPushesOffShowNone() {
        appListener(true);
        ToggleInstationSettingActivity activity = openScreen();
        post("系统通知", "");
        ((TSnackbar.SnackbarLayout) activity.snackBarContainer.getChildAt(0)).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, activity.snackBarContainer.getChildCount());
        screens.remove(0).destroy();

        appListener(false);
        ToggleInstationSettingActivity quiet = openScreen();
        post("你关注的主播开播了", "https://h5.example/live/7");
        assertEquals(0, quiet.snackBarContainer.getChildCount());
    }
}
