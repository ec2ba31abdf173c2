package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowVideo;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.render.LiveWidgetFactory;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Leaving a room: the viewer declines the room's ask for the app list, opens the gift
 * panel, and back first closes the panel only. The more menu's 最小化 asks for the overlay
 * permission: back from its settings without it, the room stays; with it, the room goes into the
 * float window, and a tap on the window opens the room again, its stream shown (no loading cover).
 * Back then leaves the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveRoomTest {

    @Test
    public void backClosesThePanelMinimisingFloatsTheRoomThenBackLeaves() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 36");
        StandInServers.signIn("viewer 36");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 36"));
        Dialog ask = ShadowDialog.getLatestDialog();
        WatchRoomRun.text(ask.getWindow().getDecorView(), "取消").performClick();
        assertTrue(ShadowLog.getLogsForTag("statistics").stream()
                .anyMatch(l -> l.msg.startsWith("event app_list_request") && l.msg.endsWith("{type=refuse}")));

        room.findViewById(R.id.btn_present_gift).performClick();
        await(() -> tick() && WatchRoomRun.playView(room).giftView.isShown());
        room.onBackPressed();
        tick();
        assertFalse(WatchRoomRun.playView(room).giftView.isShown());
        assertFalse(room.isFinishing());

        minimiseToTheOverlaySettings(room);
        backFromTheSettings(room);
        assertEquals("当前不能开启小窗", ShadowToast.getTextOfLatestToast());
        assertNull(floatWindow());
        assertFalse(room.isFinishing());

        minimiseToTheOverlaySettings(room);
        ShadowSettings.setCanDrawOverlays(true);
        backFromTheSettings(room);
        View[] window = new View[1];
        await(() -> tick() && room.isFinishing() && (window[0] = floatWindow()) != null && window[0].getWidth() > 0);
        Screens.picture(window[0], "/tmp/float-window.png");
        // a room muted by default: the window's mute button cancels that, for the room to report
        LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(true);
        window[0].findViewById(R.id.mute_button).performClick();
        assertTrue(WatchesListActivity.autoMuteCancelled);
        window[0].findViewById(R.id.mute_button).performClick();
        // Android destroys the finished room screen (the float window holds its player)
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room));

        long t = SystemClock.uptimeMillis();
        int x = window[0].getWidth() / 2;
        int y = window[0].getHeight() / 2;
        window[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        WatchesListActivity again = (WatchesListActivity) InstrumentationRegistry.getInstrumentation()
                .startActivitySync(started(WatchesListActivity.class.getName()));
        await(() -> tick() && floatWindow() == null && shown(again.getWindow().getDecorView()).contains("anchor 36")
                && again.getLoadingView() != null && again.getLoadingView().getVisibility() == View.GONE);
        Screens.picture(again.getWindow().getDecorView(), "/tmp/float-back.png");

        again.onBackPressed();
        await(() -> tick() && again.isFinishing());
    }

    /** The more menu's 最小化, and the ask for the overlay permission's 去开启: the phone's settings for it. */
    private static void minimiseToTheOverlaySettings(WatchesListActivity room) {
        room.findViewById(R.id.s3).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView row = RoomActivityBadgeTest.find(menu.getWindow().getDecorView(), RecyclerView.class);
        await(() -> tick() && row.getChildCount() > 0);
        View item;
        // the menu's row, once laid out, scrolls sideways to the item
        while ((item = WatchRoomRun.text(menu.getWindow().getDecorView(), "最小化")) == null && row.canScrollHorizontally(1)) {
            row.scrollBy(100, 0);
            tick();
        }
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Dialog[] permission = new Dialog[1];
        await(() -> tick() && (permission[0] = ShadowDialog.getLatestDialog()) != menu && permission[0].isShowing());
        WatchRoomRun.text(permission[0].getWindow().getDecorView(), "去开启").performClick();
        assertEquals("package:" + room.getPackageName(), started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).getDataString());
    }

    /** The user comes back from the phone's settings to the room. */
    private static void backFromTheSettings(Activity room) {
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.runOnMainSync(() -> {
            phone.callActivityOnPause(room);
            phone.callActivityOnStop(room);
            phone.callActivityOnRestart(room);
            phone.callActivityOnStart(room);
            phone.callActivityOnResume(room);
        });
        tick();
    }

    /** The screen the app starts next with this action or of this class. */
    static Intent started(String what) {
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; tick() && next[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The float window the app put over other apps, if any. */
    private static View floatWindow() {
        Object windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : ((ShadowWindowManagerImpl) windows).getViews()) {
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                    && ((ViewGroup) v).getChildAt(0) instanceof WatchesLiveFloatWindowVideo) {
                return v;
            }
        }
        return null;
    }
}
