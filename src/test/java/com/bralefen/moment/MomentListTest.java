package com.bralefen.moment;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.finish.WatchFinishView;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.kailintv.xiaotuailiao.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A finished live's highlight clips: the live a viewer watches ends; its end screen shows
 * the first three clips (and the live of an anchor the viewer follows) and, as the live has more,
 * the "more" button, which opens the clip list (MomentActivity): the anchor on top (followed once,
 * a second tap sends nothing), then the clips, the next page as the list reaches its end; a tap on
 * a clip opens the video pager on that clip among the live's clips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentListTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theEndedLivesClipsOpenFromItsEndScreen() throws Exception {
        StandInServers.start();
        Object[] rooms = WatchRoomRun.liveRooms("anchor97m", "other97m");
        Object room = rooms[0];
        String roomId = (String) room.getClass().getField("id").get(room);
        String anchor = (String) room.getClass().getField("author").get(room);
        // the live's twelve clips, of 61 s to 72 s (the test's input)
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<Object> clips = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            Object clip = ClassLoader.getSystemClassLoader().loadClass("standin.State$Clip").getConstructor().newInstance();
            clip.getClass().getField("videoid").set(clip, "clip97_" + i);
            clip.getClass().getField("cover").set(clip, "/img/clip97_" + i + ".png");
            clip.getClass().getField("duration").set(clip, 60L + i);
            clips.add(clip);
        }
        synchronized (state) {
            ((Map<String, List<Object>>) state.getClass().getField("clips").get(state)).put(roomId, clips);
        }
        StandInServers.follow(StandInServers.signIn("viewer97m"), (String) rooms[1].getClass().getField("author").get(rooms[1]));
        WatchesListActivity live = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && WatchRoomRun.playing(live));

        // the anchor ends the live: the server closes the room and tells it (status 3)
        synchronized (state) {
            room.getClass().getField("living").set(room, false);
        }
        StandInServers.link("sendToRoom", roomId, anchor, new JSONObject().put("type", 3).put("closeType", 0).toString());
        View decor = live.getWindow().getDecorView();
        WatchFinishView[] end = new WatchFinishView[1];
        await(() -> tick() && (end[0] = RoomActivityBadgeTest.find(decor, WatchFinishView.class)) != null
                && end[0].findViewById(R.id.d23).isShown() && ((RecyclerView) end[0].findViewById(R.id.d23)).getChildCount() == 3);
        assertEquals(List.of("01:01", "01:02", "01:03"), shown(end[0].findViewById(R.id.d23)));
        Screens.picture(decor, "/tmp/moment_end.png");
        assertTrue(shown(end[0].findViewById(R.id.ast)).contains("other97m")); // the live of the anchor the viewer follows

        View more = end[0].findViewById(R.id.bns);
        assertTrue(more.isShown());
        more.performClick();
        MomentActivity moments = Screens.next(MomentActivity.class);
        ListView list = moments.findViewById(R.id.bz_);
        View page = moments.getWindow().getDecorView();
        await(() -> tick() && shown(page).contains("anchor97m") && shown(page).contains("01:01"));
        assertEquals(1 + 10 + 1, list.getAdapter().getCount()); // the anchor, the first page, the list's footer
        Screens.picture(page, "/tmp/moment_list.png");

        // the anchor's follow, tapped twice: the second tap, on "已关注", sends nothing
        Screens.tap(moments, "关注");
        await(() -> tick() && shown(page).contains("已关注"));
        Screens.tap(moments, "已关注");
        for (int i = 0; i < 10; i++) tick();
        assertEquals(1, ((List<String>) StandInServers.call("log")).stream().filter(l -> l.startsWith("POST /User/follow ")).count());

        list.setSelection(list.getAdapter().getCount() - 1); // to the list's end: the next page
        await(() -> tick() && list.getAdapter().getCount() == 1 + 12 + 1);
        list.setSelection(list.getAdapter().getCount() - 1);
        await(() -> tick() && WatchRoomRun.text(list, "01:12") != null);

        ((View) WatchRoomRun.text(list, "01:12").getParent()).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bralefen.video.VideoDetailActivity", video.getComponent().getClassName());
        assertEquals("clip97_12", video.getStringExtra("relateid"));
        assertEquals(11, video.getIntExtra("video_cur_pos", -1));

        // the end shown again while its countdown ticks: the countdown starts over, no tick of the last one stays queued
        java.lang.reflect.Field field = WatchFinishView.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler ticks = (android.os.Handler) field.get(end[0]);
        com.bralefen.bean.AuchorBean author = new com.bralefen.bean.AuchorBean();
        author.uid = anchor;
        end[0].showFinish(roomId, null, author, 0L, "0", true);
        await(() -> tick() && ticks.hasMessages(256));
        end[0].showFinish(roomId, null, author, 0L, "0", true);
        assertFalse(ticks.hasMessages(256));

        // a replay first among the followed lives: the countdown runs out on it, and a tap on it opens nothing
        await(() -> tick() && ticks.hasMessages(256));
        end[0].showFeeds(List.of(ReplayFeed.fromJSON(new JSONObject("{\"author\":{\"uid\":\"9\"},\"feed\":{\"relateid\":\"r97\"}}"))));
        for (int i = 0; i < 60; i++) tick();
        assertFalse(ticks.hasMessages(256));
        end[0].findViewById(R.id.vd).findViewById(R.id.cover_view).performClick();
    }
}
