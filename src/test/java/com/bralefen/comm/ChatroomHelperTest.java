/*
 * Builds ChatroomHelper clients against HttpConstant.PUSH_HOST and watches them only through the
 * services they start. Each packet arrives as a started-service intent aimed at RECEIVER, and
 * next() pulls these out of the shadow application. A message packet is passed back into
 * sendPacket, which returns a list of Result objects such as a JoinResult or a member-joined
 * notification. The first test uses two clients in one room plus a private message pushed through
 * the server's link object; the second expects AuthFailed for a bad token.
 */
package com.bralefen.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.bralefen.StandInServers;
import com.bralefen.comm.chatroom.ChatroomHelper;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.common.AccountInfo;
import com.bralefen.comm.common.ClientConfig;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.network.HttpConstant;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The long connection's client: the long connection signs in, joins rooms and hands the server's packets to
 * the receiver service named in its config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatroomHelperTest {
    /**
     * Must equal the receiver class name given in the config, since next() matches started-service
     * intents by component class name.
     */
    private static final String RECEIVER = "com.bralefen.push.service.BusinessHJReceiver";
    private final ClientConfig config = new ClientConfig(2080, 102, "key", HttpConstant.PUSH_HOST, RECEIVER);

    @Test
    public void joinedRoomAndMessagesReachTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatroomHelper guestA = new ChatroomHelper(app, new AccountInfo("guestA1", "guestA1", "devA", null), config, "info", null);
        // The constructor connects on its own, and the first state-change packet must report
        // Connected before the room is joined.
        assertEquals(ConnectionState.Connected, ((StateChangedPacket) next(Packet.ACTION_STATE_CHANGED)).getState());
        guestA.joinChatroom("10002", new TreeMap<>());
        // The join reply arrives as a message packet; decoded by sendPacket, it must carry ret 0
        // and the room id 10002.
        List<Result> join = guestA.sendPacket(next(Packet.ACTION_MESSAGE));
        assertEquals(0, ((JoinResult) join.get(0)).getRet());
        assertEquals("10002", ((JoinResult) join.get(0)).getRoomId());

        // a second client in the room is announced to the first
        new ChatroomHelper(app, new AccountInfo("guestB1", "guestB1", "devB", null), config, "info", null)
                .joinChatroom("10002", null);
        MemberJoinedinNotification joined = null;
        // Other message packets may come before the announcement, so up to five are decoded and
        // the first MemberJoinedinNotification is kept.
        for (int i = 0; i < 5 && joined == null; i++) {
            Packet p = next(Packet.ACTION_MESSAGE);
            List<Result> r = guestA.sendPacket(p);
            if (!r.isEmpty() && r.get(0) instanceof MemberJoinedinNotification) {
                joined = (MemberJoinedinNotification) r.get(0);
            }
        }
        assertNotNull(joined);
        assertTrue(joined.getContent().contains("guestB1"));

        // a private message that the API side sends
        Object standIns = StandInServers.call("get");
        // Both clients start their services in the same application, so next() also sees packets
        // meant for guestB1's client, including this private message.
        Object link = standIns.getClass().getField("link").get(standIns);
        link.getClass().getMethod("sendToUser", String.class, String.class, String.class)
                .invoke(link, "guestB1", "im", "{\"text\":\"hi\"}");
        MsgPacket im = null;
        // Up to five message packets are read, and only the one whose _info_type is im is kept.
        for (int i = 0; i < 5 && im == null; i++) {
            MsgPacket p = (MsgPacket) next(Packet.ACTION_MESSAGE);
            if ("im".equals(p._info_type)) {
                im = p;
            }
        }
        assertEquals("{\"text\":\"hi\"}", new String(im._content, StandardCharsets.UTF_8));
    }

    @Test
    public void wrongTokenIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token here does not match the user id, unlike the accepted accounts above, and the
        // server must answer with AuthFailed.
        new ChatroomHelper(app, new AccountInfo("10001", "not-the-token", "devC", null), config, "info", null);
        assertEquals(ConnectionState.AuthFailed, ((StateChangedPacket) next(Packet.ACTION_STATE_CHANGED)).getState());
    }

    /** The next packet of an action that the client started the receiver service with. */
    private static Packet next(int action) throws InterruptedException {
        // Started-service intents are consumed as they are read, so packets of other actions or
        // for other components are dropped, not kept for later calls.
        ShadowApplication shadow = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Gives up after ten seconds of wall time with an AssertionError naming the action.
        long until = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < until) {
            // Idling the main looper lets main-thread handoffs run before the queue of started
            // services is drained.
            ShadowLooper.idleMainLooper();
            Intent intent;
            while ((intent = shadow.getNextStartedService()) != null) {
                if (intent.getComponent() != null && RECEIVER.equals(intent.getComponent().getClassName())) {
                    // The packet travels as a Serializable extra under the key key8.
                    Packet p = (Packet) intent.getSerializableExtra("key8");
                    if (p.getAction() == action) {
                        return p;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no packet of action " + action);
    }
}
