package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.LeaveRoomTest.started;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.kailintv.xiaotuailiao.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Going back to the previous room: a room's 更多直播 (tapped twice, one panel) lists the other lives; a room
 * picked there opens in the same screen with the pill back to the room left, and the pill opens that room again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivingBackTest {

    @Test
    public void aRoomPickedFromMoreLivesLeadsBackToTheRoomLeft() throws Exception {
        StandInServers.start();
        Object[] rooms = WatchRoomRun.liveRooms("anchor 36a", "anchor 36b", "anchor 36c");
        String roomB = (String) rooms[1].getClass().getField("id").get(rooms[1]);
        StandInServers.signIn("viewer 36b");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(room) && shown(room.getWindow().getDecorView()).contains("anchor 36a"));
        WatchRoomRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();

        View more = WatchRoomRun.playView(room).channelTitleView;
        more.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        more.performClick();
        assertSame(panel, ShadowDialog.getLatestDialog());
        View[] name = new View[1];
        await(() -> tick() && (name[0] = Screens.text(panel.getWindow().getDecorView(), "anchor 36b")) != null
                && shown(panel.getWindow().getDecorView()).contains("anchor 36c"));
        Screens.picture(panel.getWindow().getDecorView(), "target/more-lives.png");
        View cell = name[0];
        while (cell.findViewById(R.id.cover_view) == null) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.cover_view).performClick();
        Intent picked = started(WatchesListActivity.class.getName());
        assertEquals(roomB, ((LiveFeed) picked.getParcelableExtra("focusinfo")).relateid);
        onTop(room, picked);
        assertFalse(panel.isShowing());

        // the room picked shows the pill back to the room left, which opens it again
        // the screen settles (the phone's animations are off: the host would run the pill's minute-long countdown out)
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        ShadowLooper.idleMainLooper();
        View back = room.findViewById(R.id.c38);
        await(() -> tick() && back.isShown() && shown(room.getWindow().getDecorView()).contains("anchor 36b"));
        Screens.picture(room.getWindow().getDecorView(), "target/living-back.png");
        back.performClick();
        onTop(room, started(WatchesListActivity.class.getName()));
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 36a"));
    }

    /** The room, on top, gets the intent the app started for a single top, as Android hands it on. */
    static void onTop(Activity room, Intent intent) {
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.runOnMainSync(() -> {
            phone.callActivityOnPause(room);
            phone.callActivityOnNewIntent(room, intent);
            phone.callActivityOnResume(room);
        });
    }
}
