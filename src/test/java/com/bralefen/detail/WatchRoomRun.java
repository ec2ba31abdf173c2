package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.StandInServers;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.PlayView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The way into a live room for the watching tests, as a viewer goes: live rooms on the
 * stand-in above all others in the home screen's hot list, a tap on a cell of that list, and the
 * room screen it starts; the services the app starts are run as Android runs them (the long
 * connection hands its packets to its receiver service).
 */
public final class WatchRoomRun {

    private WatchRoomRun() {
    }

    /** Opens a live room for each anchor name on the stand-in, in this order at the top of the hot list; the rooms. */
    public static Object[] liveRooms(String... anchors) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        long top = System.currentTimeMillis() * 10;
        Object[] rooms = new Object[anchors.length];
        for (int i = 0; i < anchors.length; i++) {
            Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, anchors[i]);
            Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, anchors[i] + " live");
            room.getClass().getField("watches").set(room, top - i);
            rooms[i] = room;
        }
        return rooms;
    }

    /** Taps the first cell of the home screen's hot list and opens the room screen that the tap starts. */
    public static WatchesListActivity openFirstRoom(Activity main) {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> tick() && (list[0] = hotList(main.getWindow().getDecorView())) != null);
        list[0].getChildAt(0).findViewById(R.id.cover_view).performClick();
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && WatchesListActivity.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        // started as Robolectric starts a screen (its window gets the focus once shown, as Android gives it)
        WatchesListActivity room = (WatchesListActivity) InstrumentationRegistry.getInstrumentation().startActivitySync(started);
        await(() -> tick() && playView(room) != null);
        return room;
    }

    static RecyclerView hotList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 1) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = hotList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static PlayView playView(Activity room) {
        return com.bralefen.lashou.view.RoomActivityBadgeTest.find(room.getWindow().getDecorView(), PlayView.class);
    }

    /** Moves the clock on 100 ms and runs what the app started meanwhile (its services too); true. */
    public static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        runServices();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** Runs the services the app started, as Android does. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) {
                try {
                    Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                    Robolectric.buildService(c, i).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Whether the room's stream plays: its player reported its first frame rendered (play state 2). */
    public static boolean playing(WatchesListActivity room) {
        try {
            Field f = WatchesListActivity.class.getDeclaredField("playState");
            f.setAccessible(true);
            return f.getInt(room) == 2;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's swipe up over a view, on its right (a room's chat lines on the left keep their own swipes): the next room. */
    public static void swipeUp(View v) {
        swipeUp(v, 0.875f);
    }

    /** A swipe up over a view at that part of its width. */
    public static void swipeUp(View v, float across) {
        long t = SystemClock.uptimeMillis();
        int x = (int) (v.getWidth() * across);
        int y = v.getHeight() * 3 / 4;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - k * y / 12, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y / 6, 0));
    }

    /** Taps the more button, then the menu's item of that name (its row scrolled to it once laid out). */
    public static void moreMenuItem(WatchesListActivity room, String name) {
        room.findViewById(R.id.s3).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView row = RoomActivityBadgeTest.find(menu.getWindow().getDecorView(), RecyclerView.class);
        await(() -> tick() && row.getChildCount() > 0);
        View item = text(menu.getWindow().getDecorView(), name);
        for (int i = 0; i < 10 && (item == null || !item.isShown()); i++) {
            row.scrollBy(200, 0);
            tick();
            item = text(menu.getWindow().getDecorView(), name);
        }
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The view with this text under v, shown or not; null if none. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the views shown. */
    public static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
