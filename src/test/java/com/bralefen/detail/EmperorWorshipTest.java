package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.kailintv.xiaotuailiao.R;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Emperor worship: the platform's emperor enters a room (a chat push over the long connection), the
 * viewer's room shows the worship bar; its worship button sends the worship and the reward shows; the
 * emperor's second entrance into the same live shows no second bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EmperorWorshipTest {

    @Test
    public void theEmperorsEntranceIsWorshippedOncePerLive() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor 41");
        String emperor = StandInServers.createUser("emperor 41");
        String viewer = StandInServers.signIn("viewer 41");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        View screen = room.getWindow().getDecorView();
        // The room's feed is read only after the anchor's name shows, so liveFeed is loaded when
        // relateid is taken.
        await(() -> tick() && shown(screen).contains("anchor 41"));
        Object standIns = StandInServers.call("get");
        Object link = standIns.getClass().getField("link").get(standIns);
        String liveId = room.liveFeed.relateid;
        // A toString longer than two characters rules out an empty rendering such as "[]". The
        // push below is only sent once the viewer is a member and can receive it.
        await(() -> tick() && LiveChatTest.invoke(link, "members", liveId).toString().length() > 2);
        // The content_user text is what the later checks look for on screen.
        String entrance = "{\"type\":351,\"content_user\":\"emperor 41 is here\",\"show_time\":60000,"
                + "\"userinfo\":{\"uid\":\"" + emperor + "\",\"nickname\":\"emperor 41\"}}";
        link.getClass().getMethod("sendToRoom", String.class, String.class, String.class).invoke(link, liveId, emperor, entrance);
        await(() -> tick() && shown(screen).contains("emperor 41 is here"));

        room.findViewById(R.id.ajb).performClick();
        await(() -> tick() && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && shown(d.getWindow().getDecorView()).contains("膜拜成功，获得 1 份膜拜奖励")));
        Object noble = standIns.getClass().getField("noble").get(standIns);
        // One entry of the form viewer/emperor/liveId is expected.
        assertEquals(Set.of(viewer + "/" + emperor + "/" + liveId), noble.getClass().getField("worships").get(noble));
        assertFalse(shown(screen).contains("emperor 41 is here"));

        // The second push is checked by plain ticks rather than await, since awaiting an absence
        // would pass at once.
        link.getClass().getMethod("sendToRoom", String.class, String.class, String.class).invoke(link, liveId, emperor, entrance);
        for (int i = 0; i < 20; i++) {
            tick();
        }
        assertFalse(shown(screen).contains("emperor 41 is here"));
    }
}
