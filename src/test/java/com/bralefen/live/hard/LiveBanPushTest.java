/*
 * Sends type-298 ban pushes over the servers' link and checks their effect on an anchor who is
 * already live. pushBan wraps a ban body inside a push envelope and sends it to one user. The test
 * starts a live, waits for the long connection, and pushes a ban for another uid and then one for
 * the anchor himself. It then waits for the live screen to finish, builds the started notice
 * activity, and waits until the server's room stops living.
 */
package com.bralefen.live.hard;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertNotNull;

import com.bralefen.StandInServers;
import com.bralefen.live.LiveRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A ban pushed over the long connection to the anchor while live (type 298) ends the live
 * on the server and shows the ban's notice with its reason; a ban of another user changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveBanPushTest {

    /**
     * to is the user whose connection gets the push; uid is the user named inside the ban, so the
     * two differ when a ban for someone else is sent.
     */
    static void pushBan(String to, String uid, String reason) throws Exception {
        JSONObject ban = new JSONObject().put("uid", uid).put("type", "1")
                .put("ext", new JSONObject().put("reason", reason).put("expire", "2026-12-31 解封").put("btn_txt", ""));
        // The reason is also part of the trace id, so two pushes with different reasons carry
        // distinct trace ids; time is in whole seconds (millis / 1000).
        JSONObject push = new JSONObject().put("type", 298).put("traceid", "t298-" + reason)
                .put("time", System.currentTimeMillis() / 1000).put("extends", ban);
        StandInServers.link("sendToUser", to, "push", push.toString());
    }

    @Test
    public void aBanPushedDuringTheLiveEndsIt() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor57b");
        HardLiveActivity live = LiveRun.start(LiveRun.prepare(), "封禁直播57");
        // Until the anchor's long connection is up, a push would have nothing to travel on.
        await(() -> (Boolean) StandInServers.link("connected", uid));

        // The other user's ban goes first; the notice text is later checked for the second reason
        // only.
        pushBan(uid, "someone-else", "别人的封禁");
        pushBan(uid, uid, "直播内容违规");
        // The && short-circuits, so isFinishing is read only on a pass where runStartedServices
        // returned true.
        await(() -> LiveRun.runStartedServices() && live.isFinishing());
        // LiveRun.next supplies the intent the app started for the notice; setup() drives the
        // built activity through its start-up callbacks.
        LiveForbiddenActivity notice = Robolectric.buildActivity(LiveForbiddenActivity.class,
                LiveRun.next(LiveForbiddenActivity.class)).setup().get();
        await(() -> !(Boolean) roomLiving(live.getRoomId()));
        assertNotNull(LiveRun.text(notice.getWindow().getDecorView(), "直播内容违规"));
    }

    /**
     * Any exception from LiveRun.room becomes an unchecked IllegalStateException, so the await
     * lambda needs no throws clause.
     */
    private static Object roomLiving(String roomId) {
        try {
            return LiveRun.room(roomId, "living");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
