package com.bralefen.push;

import android.text.TextUtils;

import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A room's chat on the long connection: joining it (with the room's parameters: where the user came from, the
 * public room, the location, ...) makes the server send the room's chat, gifts and notices to
 * BusinessHJReceiver; quitting stops them. One receiver a room, kept until the room is released.
 */
public class ChatRoomPushReceiver {
    private static final String TAG = "ChatRoomPushReceiver";
    private static final Map<String, ChatRoomPushReceiver> receivers = new HashMap<>();

    private final String roomId;
    private final TreeMap<String, String> params = new TreeMap<>();
    private boolean joined;

    public ChatRoomPushReceiver(String roomId) {
        this.roomId = roomId;
    }

    /** The receiver of a room, made on first use. */
    public static synchronized ChatRoomPushReceiver getInstance(String roomId) {
        ChatRoomPushReceiver receiver = receivers.get(roomId);
        if (receiver == null) {
            receiver = new ChatRoomPushReceiver(roomId);
            receivers.put(roomId, receiver);
        }
        return receiver;
    }

    /** Parameters sent with every later join of this room. */
    public void setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void join(String roomId) {
        join(roomId, null);
    }

    /** Joins the room's chat with the saved parameters and these; a room without an id is not joined. */
    public void join(String roomId, Map<String, String> extra) {
        String id = TextUtils.isEmpty(roomId) ? this.roomId : roomId;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TreeMap<String, String> all = new TreeMap<>(params);
        if (extra != null) {
            all.putAll(extra);
        }
        long result = PushInitManager.getInstance().joinChatroom(id, all);
        joined = result >= 0;
        LivingLog.d(TAG, "join " + id + " result " + result);
    }

    /** Joins again with new parameters (the server asked for it, or the room's state changed). */
    public void refresh(Map<String, String> extra) {
        quit();
        join(roomId, extra);
    }

    public void quit() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        PushInitManager.getInstance().quitChatroom(roomId);
        joined = false;
    }

    /** Quits and forgets the room. */
    public void release() {
        quit();
        synchronized (ChatRoomPushReceiver.class) {
            receivers.remove(roomId);
        }
    }

    @Override
    public String toString() {
        return "ChatRoomPushReceiver{" + roomId + ", joined=" + joined + '}';
    }
}
