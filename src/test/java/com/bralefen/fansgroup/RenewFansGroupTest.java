/*
 * Checks the renewal of a fans-group membership from the reminder dialog in a live room. By
 * reflection into the server objects, the test seeds a club owned by the room's anchor with the
 * fan as a member, plus an expiry one day out in the fansGroups expiries map. It then opens the
 * first live room and waits until the server lists the fan as a room member. Only after that does
 * it push a type 278 message into the room. The join button is tapped once with no coins and once
 * after the balance is set to 5.
 */
package com.bralefen.fansgroup;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.fansgroup.charge.NoEnoughDialog;
import com.bralefen.fansgroup.remind.RemindDialogFragment;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Renewing a fans group from the reminder that the server sends into the anchor's live room
 * (message 278) to a member whose membership runs out: without enough coins the recharge dialog opens
 * and the membership keeps its end; with them the coins go and the membership runs 30 days longer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RenewFansGroupTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberRenewsFromTheRoomsReminder() throws Exception {
        StandInServers.start();
        // The first live room of anchor73r supplies both the room id for server calls and the
        // anchor's user id.
        Object room = WatchRoomRun.liveRooms("anchor73r")[0];
        String roomId = (String) room.getClass().getField("id").get(room);
        String anchor = (String) room.getClass().getField("author").get(room);
        String fan = StandInServers.signIn("fan73r");
        // the fan's membership ends in a day (the test's input)
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object fansGroups = standIns.getClass().getField("fansGroups").get(standIns);
        // The club class is loaded through the system class loader by its binary name, since
        // State$Circle is a nested class; the server's types are reached only by reflection here.
        Object club = ClassLoader.getSystemClassLoader().loadClass("standin.State$Circle").getConstructor().newInstance();
        club.getClass().getField("id").set(club, "club" + anchor);
        club.getClass().getField("owner").set(club, anchor);
        club.getClass().getField("name").set(club, "group73r");
        ((Set<String>) club.getClass().getField("members").get(club)).add(fan);
        // The end is in Unix seconds: now plus 86400, which is one day.
        long end = System.currentTimeMillis() / 1000 + 86400;
        Map<String, Map<String, Long>> expiries = (Map<String, Map<String, Long>>) fansGroups.getClass().getField("expiries").get(fansGroups);
        // Clubs and expiries are written while holding the lock of the object that owns each map,
        // and the later reads of expiries take the same lock.
        synchronized (state) {
            ((Map<String, Object>) state.getClass().getField("clubs").get(state)).put(anchor, club);
        }
        synchronized (fansGroups) {
            // computeIfAbsent creates the anchor's fan-to-end map on first use.
            expiries.computeIfAbsent(anchor, k -> new HashMap<>()).put(fan, end);
        }
        WatchesListActivity live = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        await(() -> tick() && shown(live.getWindow().getDecorView()).contains("anchor73r"));
        // Waits until the room's member list on the server includes the fan, so the message sent
        // next has someone to reach.
        await(() -> tick() && StandInServers.link("members", roomId).toString().contains(fan));

        // The payload carries type 278, the anchor's id and name, an empty head image and the
        // text; the dialog then shows the name followed by 的真爱团, and the text.
        StandInServers.link("sendToRoom", roomId, anchor, new JSONObject().put("type", 278).put("anchor", anchor)
                .put("name", "anchor73r").put("headimg", "").put("text", "你的真爱团明天到期").toString());
        RemindDialogFragment[] remind = new RemindDialogFragment[1];
        await(() -> tick() && (remind[0] = (RemindDialogFragment) live.getSupportFragmentManager().findFragmentByTag("RemindDialogFragment")) != null
                && remind[0].getView() != null);
        View root = remind[0].getDialog().getWindow().getDecorView();
        assertTrue(shown(root).contains("anchor73r的真爱团"));
        assertTrue(shown(root).contains("你的真爱团明天到期"));
        JoinFansGroupTest.picture(root, "/tmp/remind.png");

        View join = remind[0].getView().findViewById(R.id.join);
        join.performClick();
        await(() -> tick() && ShadowDialog.getLatestDialog() instanceof NoEnoughDialog);
        // Without coins, the reminder stays added beneath the recharge dialog and the expiry is
        // still the seeded end.
        assertTrue(remind[0].isAdded());
        synchronized (fansGroups) {
            assertEquals(end, (long) expiries.get(anchor).get(fan));
        }

        // With 5 coins the tap succeeds: the deduction toast shows, the reminder is removed and 4
        // coins remain, so the price is 1. The end moves out by 30 days of 86400 seconds each.
        StandInServers.setBalance(fan, 5L);
        join.performClick();
        await(() -> tick() && "已扣除1豆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remind[0].isAdded());
        assertEquals(4L, StandInServers.balance(fan));
        synchronized (fansGroups) {
            assertEquals(end + 30 * 86400L, (long) expiries.get(anchor).get(fan));
        }
    }
}
