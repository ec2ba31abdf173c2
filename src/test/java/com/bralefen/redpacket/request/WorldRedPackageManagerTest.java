/*
 * A packet is sent on the server side by reflection, and the signed-in grabber's manager fetches
 * the room's packet through its live listener. Each grab or detail request reports through
 * callbacks into one answers list, which next() drains in order. The test grabs with a wrong
 * password, then the right one, then the right one again, and finally asks for the catchers.
 */
package com.bralefen.redpacket.request;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.StandInServers;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.redpacket.request.user.RpUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The world red packet that the room grabs: the room's packet is loaded when
 * the room says one waits, it is grabbed only with its password and once a user, each catch is
 * credited, and the catchers are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorldRedPackageManagerTest {
    /**
     * Holds callback results in arrival order: a Receiver on success, an Integer code on failure.
     */
    private final List<Object> answers = new ArrayList<>();

    private final WorldRedPackageManager.WorldRedpacketReceiverCallBack grab = new WorldRedPackageManager.WorldRedpacketReceiverCallBack() {
        @Override
        public void onSuccess(Receiver receiver) {
            answers.add(receiver);
        }

        @Override
        public void onFailure(int code, String message) {
            answers.add(code);
        }
    };

    /**
     * Waits for at least one answer and removes the oldest, so each grab call is matched to one
     * answer.
     */
    private Object next() {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void theRoomsPacketIsGrabbedWithItsPasswordOnce() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String sender = StandInServers.createUser("sender38");
        StandInServers.setBalance(sender, 1000);
        Object standIns = StandInServers.call("get");
        Object redPackets = standIns.getClass().getField("redPackets").get(standIns);
        // 100 coins in 2 parts from a 1000 balance, leaving 900; the grab below expects 50, one
        // part.
        String tsId = (String) redPackets.getClass().getMethod("send", String.class, String.class, String.class,
                long.class, int.class, long.class, long.class).invoke(redPackets, sender, "feed38", sender, 100L, 2, 0L, 600L);
        assertEquals(900, StandInServers.balance(sender));
        String uid = StandInServers.signIn("grabber38");

        List<WorldRedPacketItemBean> roomPackets = new ArrayList<>();
        WorldRedPackageManager manager = WorldRedPackageManager.getInstance();
        manager.setLiveListener("feed38", new WorldRedPackageManager.OnLiveWorldRedPacketListener() {
            public void onFeedRedPacketUpdate(WorldRedPacketItemBean packet) {
                roomPackets.add(packet);
            }

            public void onReceived(WorldRedPacketItemBean packet) {
            }

            public void onUpdate(WorldRedPacketItemBean packet) {
            }

            public void onPocketInfo(GetPocketWorldRedPKGBean bean) {
            }

            public void onCountdown(long leftSeconds, WorldRedPacketItemBean packet) {
            }

            public void onCountdownWarning(boolean warning) {
            }
        });
        // Only onFeedRedPacketUpdate is used; the listener set for feed38 collects the packet the
        // fetch reports for that room.
        manager.fetchRedPacket(1, "live38", "feed38");
        await(() -> !roomPackets.isEmpty());
        WorldRedPacketItemBean item = roomPackets.get(0);
        assertEquals(tsId, item.ts_id);

        String password = WorldRedPackageManager.getPasswordKey(item.ts_id, item.guid);
        // Picks whichever of two six-digit strings differs from the real password, so this grab
        // always uses a wrong one; it must fail with 4102.
        manager.receiveRedPacket("", password.equals("000000") ? "111111" : "000000", "", item, grab);
        assertEquals(4102, next());

        manager.receiveRedPacket("", password, "", item, grab);
        assertEquals("50", ((Receiver) next()).amount);
        // After this one catch, the receiver info for the packet is expected to report
        // catchReceiver 2, and the grabber's server balance to be 50.
        assertEquals(2, manager.getReceiver(tsId).catchReceiver);
        assertTrue(manager.isGrabbed(tsId) && WorldRedPackageManager.hasCaught(uid));
        assertEquals(50, StandInServers.balance(uid));

        // The same user grabbing again with the right password must fail with 4103.
        manager.receiveRedPacket("", password, "", item, grab);
        assertEquals(4103, next());

        manager.requestDetail("", item.sender, tsId, new WorldRedPackageManager.WorldRedpacketDetailCallBack() {
            public void onFailure(int errorCode) {
                answers.add(errorCode);
            }

            public void onSuccess(RpUserBean data) {
                answers.add(data);
            }
        });
        // The detail lists the grabber by nickname first and names the sender's uid.
        RpUserBean detail = (RpUserBean) next();
        assertEquals("grabber38", detail.receivers.get(0).nickname);
        assertEquals(sender, detail.senderinfo.uid);
        // Resets the manager this test set up with its listener.
        manager.reset();
    }
}
