/*
 * Wraps one shared Connection and routes its packets to the app. Under a class-wide lock, the
 * constructor replaces the static current helper. It keeps the old Connection only if it is
 * running for an equal account on the same host, and stops it otherwise. Incoming packets enter
 * deliver, which hands off to the current helper when the two share a connection, then posts to
 * the main thread. There the packet goes through the bound Messenger, falling back to a
 * started-service intent. useMessenger, receiver and binding are guarded by the helper's own
 * monitor because binder callbacks and main-thread posts touch them.
 */
package com.bralefen.comm.chatroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bralefen.comm.chatroomresults.InComingMessage;
import com.bralefen.comm.chatroomresults.JoinResult;
import com.bralefen.comm.chatroomresults.MemberJoinedinNotification;
import com.bralefen.comm.chatroomresults.MemberQuitNotification;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.common.AccountInfo;
import com.bralefen.comm.common.ClientConfig;
import com.bralefen.comm.im.Connection;
import com.bralefen.comm.im.ConnectionState;
import com.bralefen.comm.im.packet.CurrentStatePacket;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.service.BgService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's handle on the long connection. Creating one signs the account in (a helper for the
 * same account and server keeps the running connection) and starts BgService, which keeps it up.
 * Every packet from the server goes to the receiver service that ClientConfig names, on the main
 * thread: through its Messenger when the app chose that (setImMessenger), else as a started service
 * with the packet in the extra "key8". The app hands chatroom packets back to sendPacket, which
 * decodes them into room events.
 */
public class ChatroomHelper {
    /**
     * Key under which both delivery paths carry the serialized packet, in the Message's Bundle or
     * in the intent extras.
     */
    static final String EXTRA_PACKET = "key8";
    /**
     * The Message.what value the receiver's Messenger sees for a packet.
     */
    static final int MSG_PACKET = 2600001;

    /**
     * Static, so the setting applies to whichever helper delivers. Volatile because it may be set
     * from any thread.
     */
    private static volatile boolean saveMessageLog;
    private static ChatroomHelper current;

    private final Context context;
    private final ClientConfig config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Connection connection;
    private boolean useMessenger;
    private Messenger receiver;
    private ServiceConnection binding;
    private volatile boolean serviceStartForeground;

    public ChatroomHelper(Context context, AccountInfo accountInfo, ClientConfig clientConfig, String deviceInfo,
                          CRLogger.LoggerWriterCallback logger) {
        // The writer is static, so the newest helper's callback replaces any earlier one for all
        // log calls.
        CRLogger.setWriter(logger);
        this.context = context.getApplicationContext();
        this.config = clientConfig;
        Connection reuse = null;
        synchronized (ChatroomHelper.class) {
            ChatroomHelper old = current;
            if (old != null) {
                // The old helper's Messenger binding is dropped before it is replaced, leaving its
                // receiver null.
                old.setImMessenger(false);
                // Reuse needs all three conditions: a running connection, an equal account and the
                // same host. Any difference stops the old connection and builds a new one.
                if (old.connection.isRunning() && old.connection.getAccount().equals(accountInfo)
                        && old.config.getHost().equals(clientConfig.getHost())) {
                    reuse = old.connection;
                } else {
                    old.connection.stop();
                }
            }
            // Only a new Connection gets this helper's deliver as its callback. A reused one still
            // calls the old helper's deliver, which forwards here.
            connection = reuse != null ? reuse : new Connection(accountInfo, clientConfig, deviceInfo, this::deliver);
            current = this;
        }
        // start is called for a reused connection as well as a new one.
        connection.start();
        startService();
    }

    /** The helper created last, which BgService keeps connected; null before the first. */
    public static synchronized ChatroomHelper current() {
        return current;
    }

    public static void setSaveMessageLog(boolean save) {
        saveMessageLog = save;
    }

    public long joinChatroom(String chatroomId, Map<String, String> params) {
        return connection.join(chatroomId, params);
    }

    public long quitChatroom(String chatroomId) {
        return connection.quit(chatroomId, null);
    }

    /**
     * Unlike quitChatroom, these extras are sent with the quit as string parameters.
     */
    public void quitChatroomWithParams(String chatroomId, String tag, String userId, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        params.put("uid", userId);
        params.put("time", String.valueOf(time));
        connection.quit(chatroomId, params);
    }

    /** Sends a private message (see Connection.sendMessage); call it off the main thread. */
    public JSONObject sendMessage(String toUid, String content, String traceid, String seqid) {
        return connection.sendMessage(toUid, content, traceid, seqid);
    }

    /**
     * Decodes a chatroom packet into its room events; any other packet gives none.
     */
    public List<Result> sendPacket(Packet packet) {
        // Packets that are not chatroom packets yield an empty list, never null.
        List<Result> results = new ArrayList<>();
        if (!(packet instanceof MsgPacket) || !"chatroom".equals(((MsgPacket) packet)._info_type)) {
            return results;
        }
        try {
            JSONObject f = new JSONObject(new String(((MsgPacket) packet)._content, StandardCharsets.UTF_8));
            String room = f.optString("room");
            long sn = f.optLong("sn");
            String content = f.optString("content");
            switch (f.optString("type")) {
                case "join":
                    // Content bytes are passed only when the JSON has a content key, so a join
                    // answer without one gives null content. A missing reason gives an empty
                    // array, because optString returns "".
                    results.add(new JoinResult(room, f.optInt("ret"), sn,
                            f.has("content") ? content.getBytes(StandardCharsets.UTF_8) : null,
                            f.optString("reason").getBytes(StandardCharsets.UTF_8)));
                    break;
                case "message":
                    results.add(new InComingMessage(room, f.optString("sender"), sn,
                            content.getBytes(StandardCharsets.UTF_8)));
                    break;
                case "joined":
                    results.add(new MemberJoinedinNotification(room, sn, content));
                    break;
                case "quit":
                    results.add(new MemberQuitNotification(room, sn, content));
                    break;
                // Unknown types add nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // A parse failure is logged and the empty list is returned.
            CRLogger.e("bad chatroom packet", e);
        }
        return results;
    }

    /**
     * With true, packets go to the receiver's Messenger (bound with key_use_messenger), else to
     * started-service intents.
     */
    public synchronized void setImMessenger(boolean value) {
        // Repeating the current value does nothing, so bindService runs once per switch to true.
        if (value == useMessenger) {
            return;
        }
        useMessenger = value;
        if (value) {
            binding = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    synchronized (ChatroomHelper.this) {
                        // receiver stays null until the bind completes, and deliver falls back to
                        // intents in the meantime.
                        receiver = service == null ? null : new Messenger(service);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    synchronized (ChatroomHelper.this) {
                        receiver = null;
                    }
                }
            };
            Intent intent = new Intent().setClassName(context, config.getReceiver()).putExtra("key_use_messenger", true);
            try {
                // A failed bind is only logged. useMessenger stays true, but receiver stays null,
                // so deliver keeps using intents.
                context.bindService(intent, binding, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                CRLogger.e("bind receiver", e);
            }
        } else if (binding != null) {
            try {
                context.unbindService(binding);
            } catch (RuntimeException e) {
                CRLogger.e("unbind receiver", e);
            }
            // Clearing binding lets a later switch to true bind afresh.
            binding = null;
            receiver = null;
        }
    }

    public void setServiceStartForeground(boolean start) {
        serviceStartForeground = start;
        // Passing false only records the flag; nothing is stopped here.
        if (start) {
            startService();
        }
    }

    /** Whether BgService should run in the foreground. */
    public boolean isServiceStartForeground() {
        return serviceStartForeground;
    }

    /** Called by BgService at each start: reconnects a stopped connection and reports its state. */
    public void keepAlive() {
        // A stopped connection is restarted unless its state is AuthFailed or LoggedInElsewhere.
        // In those states it stays stopped.
        if (!connection.isRunning() && connection.getState() != ConnectionState.AuthFailed
                && connection.getState() != ConnectionState.LoggedInElsewhere) {
            connection.start();
        }
        // The state packet goes out on every keepAlive, even when nothing was restarted.
        deliver(new CurrentStatePacket(config.getAppId(), connection.getState()));
    }

    private void startService() {
        try {
            context.startService(new Intent(context, BgService.class));
        } catch (RuntimeException e) {
            CRLogger.e("start service", e);
        }
    }

    private void deliver(Packet packet) {
        ChatroomHelper cur = current();
        // A replaced helper whose connection was reused still receives that connection's
        // callbacks. It hands them to the current helper so the current helper's delivery settings
        // apply. Example: A creates connection C, B reuses C, C calls A.deliver, and A forwards to
        // B.deliver, where cur == this so delivery proceeds.
        if (cur != null && cur != this && cur.connection == connection) {
            cur.deliver(packet);
            return;
        }
        // The log line is written on the calling thread, before the post.
        if (saveMessageLog && packet instanceof MsgPacket) {
            MsgPacket m = (MsgPacket) packet;
            CRLogger.i("message " + m._info_type + " sn=" + m.getSn() + " "
                    + new String(m._content, StandardCharsets.UTF_8));
        }
        // Delivery happens on the main thread, in the order packets were posted.
        main.post(() -> {
            Messenger m;
            synchronized (this) {
                // The Messenger is read under the monitor. m is null when messenger mode is off or
                // the bind has not completed.
                m = useMessenger ? receiver : null;
            }
            try {
                if (m != null) {
                    Message msg = Message.obtain(null, MSG_PACKET);
                    Bundle data = new Bundle();
                    data.putSerializable(EXTRA_PACKET, packet);
                    msg.setData(data);
                    try {
                        m.send(msg);
                        // A successful send returns. A RemoteException falls through to the intent
                        // path, so the packet still goes out.
                        return;
                    } catch (RemoteException e) {
                        CRLogger.e("deliver", e);
                    }
                }
                context.startService(new Intent().setClassName(context, config.getReceiver())
                        .putExtra(EXTRA_PACKET, packet));
            } catch (Exception e) {
                CRLogger.e("deliver", e);
            }
        });
    }
}
