package com.bralefen.detail.refactor.livefeature.proom.collectionnew;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.openPartyRoom;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest;
import com.bralefen.main.MainActivity;
import com.kailintv.xiaotuailiao.R;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Collecting party rooms: a viewer collects two rooms from the invitation their chat
 * shows after a minute, and the home's follow tab lists them (by their hosts) on its rooms page,
 * the last collected first; a room not collected is not listed, nor invites again once collected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectRoomsTest {

    @Test
    public void theCollectedRoomsAreListed() throws Exception {
        Activity home = AppStartRun.launch();
        Object prooms = StandInServers.call("get").getClass().getField("prooms").get(StandInServers.call("get"));
        String[] hosts = new String[3];
        String[] rooms = new String[3];
        for (int i = 0; i < 3; i++) {
            hosts[i] = StandInServers.createUser("host65 " + i);
            rooms[i] = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, hosts[i], "hall65 " + i);
        }
        String viewer = StandInServers.signIn("viewer65");

        for (int i : new int[] {0, 2}) {
            WatchesListActivity room = openPartyRoom(home, rooms[i], hosts[i]);
            View screen = room.getWindow().getDecorView();
            // a minute in a room not collected, its chat invites the viewer to collect it
            await(() -> tick() && shown(screen).contains("hall65 " + i));
            PartyRoomJoinTest.tap(screen, "hall65 " + i);
            await(() -> tick() && "设置成功".equals(ShadowToast.getTextOfLatestToast()));
            room.finish();
            ShadowToast.reset();
        }
        @SuppressWarnings("unchecked")
        Set<String> collected = ((Map<String, Set<String>>) prooms.getClass().getField("collected").get(prooms)).get(viewer);
        assertEquals(List.of(rooms[0], rooms[2]), List.copyOf(collected));

        home.findViewById(R.id.p7).performClick();
        Screens.tap(home, "房间");
        View follow = ((MainActivity) home).getCurrentFragment().getView();
        await(() -> tick() && Screens.texts(follow).contains("host65 0"));
        List<String> listed = Screens.texts(follow);
        assertTrue(listed.toString(), listed.indexOf("host65 2") >= 0 && listed.indexOf("host65 2") < listed.indexOf("host65 0"));
        assertFalse(listed.contains("host65 1"));

        // back in a collected room, a minute brings no invitation
        WatchesListActivity again = openPartyRoom(home, rooms[0], hosts[0]);
        await(() -> tick() && shown(again.getWindow().getDecorView()).contains("host65 0"));
        for (int k = 0; k < 700; k++) {
            tick();
        }
        assertFalse(shown(again.getWindow().getDecorView()).contains("hall65 0"));
    }
}
