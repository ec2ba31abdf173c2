package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.LeaveRoomTest.started;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.BossClubPageTest;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A party room's 菜单 → 更多 (tapped twice, one panel) lists the other lives; the one picked opens in
 * the same screen, where its stream plays under the live's own bottom bar. (Apart from PartyRoomMenuTest: a room left open shares the app's feed list with the next.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartyRoomMoreTest {

    @Test
    public void aPartyRoomsMoreSwitchesToAnotherLive() throws Exception {
        StandInServers.start();
        Object[] lives = WatchRoomRun.liveRooms("anchor 62a", "anchor 62b");
        StandInServers.signIn("viewer 62");
        Object standIns = StandInServers.call("get");
        Object prooms = standIns.getClass().getField("prooms").get(standIns);
        // open takes the host's user id and the room name and returns the party room's id; setKind
        // then gives that id the tag_pr_social kind.
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, StandInServers.createUser("party host 62"), "more 62");
        prooms.getClass().getMethod("setKind", String.class, String.class).invoke(prooms, prid, "tag_pr_social");
        AppStartRun.launch();
        WatchesListActivity room = BossClubPageTest.openFriendsRoom("party host 62");
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("party host 62"));

        Screens.tap(room, "菜单");
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> tick() && Screens.texts(menu).contains("更多"));
        // The second click on 更多 must not stack another dialog: assertSame checks that the latest
        // dialog is still the panel from the first click.
        Screens.text(menu, "更多").performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        Screens.text(menu, "更多").performClick();
        assertSame(panel, ShadowDialog.getLatestDialog());
        // A one-slot array lets the await lambda keep the view it finds, since a lambda can only
        // capture effectively final locals.
        View[] cell = new View[1];
        await(() -> tick() && (cell[0] = WatchRoomRun.text(panel.getWindow().getDecorView(), "anchor 62b")) != null
                && shown(panel.getWindow().getDecorView()).contains("anchor 62a"));
        Screens.picture(panel.getWindow().getDecorView(), "target/more-rooms.png");
        // The name's text view sits inside the cell, so the loop climbs through the parents until
        // one holds a cover_view, and that cover takes the tap.
        while (cell[0].findViewById(R.id.cover_view) == null) {
            cell[0] = (View) cell[0].getParent();
        }
        cell[0].findViewById(R.id.cover_view).performClick();
        Intent picked = started(WatchesListActivity.class.getName());
        assertEquals(lives[1].getClass().getField("id").get(lives[1]), ((LiveFeed) picked.getParcelableExtra("focusinfo")).relateid);
        LivingBackTest.onTop(room, picked);
        // The wait also needs the panel to be closed, so picking a live must dismiss the panel as
        // well as switch the room.
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("anchor 62b") && !panel.isShowing());
        // the live plays in the room (the party's answer had let its player go), under the live's bar
        await(() -> tick() && WatchRoomRun.playing(room));
        // A live widget keyed by the live's author shows that the render engine holds a player for
        // the picked stream.
        assertNotNull(VideoRenderEngine.INSTANCE.getLiveWidget((String) lives[1].getClass().getField("author").get(lives[1])));
        List<String> texts = shown(room.getWindow().getDecorView());
        // The whole text list is the failure message, so a failed run shows what was on screen. No
        // party label (connecting, leave mic, clear screen, chat) may remain.
        assertFalse(texts.toString(), texts.contains("正在连接…") || texts.contains("下麦") || texts.contains("清屏") || texts.contains("聊天"));
        assertTrue(texts.contains("送礼"));
        Screens.picture(room.getWindow().getDecorView(), "target/more-live.png");
    }
}
