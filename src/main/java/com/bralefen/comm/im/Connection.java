/*
 * Keeps an HTTP long-polling session with the configured host on one background thread: run signs
 * in through connect, then loops on poll, and every frame from a poll or a missed-message pull
 * goes through handle to the listener. Room join and quit frames wait in pending, and a
 * single-thread sender flushes them in order only while a session exists. The session field is the
 * shared switch between the threads: null means disconnected, and run then signs in again after a
 * doubling pause. After each sign-in, rejoin queues joins for the remembered rooms and pullMissed
 * fetches frames newer than the last sn seen.
 */
package com.bralefen.comm.im;

import com.bralefen.comm.chatroom.CRLogger;
import com.bralefen.comm.common.AccountInfo;
import com.bralefen.comm.common.ClientConfig;
import com.bralefen.comm.common.FeatureSwitch;
import com.bralefen.comm.common.HttpUtils;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.comm.im.packet.StateChangedPacket;
import com.bralefen.network.HttpConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The long connection to the server at ClientConfig's host, as HTTP long polling: connect signs in
 * and opens a session, poll waits for the server's frames, send carries the client's frames (room
 * joins and quits). One thread keeps it up, reconnecting with a growing pause after a failure;
 * after a reconnect it rejoins its rooms and pulls what it missed from the API host
 * (FeatureSwitch). Each frame from the server becomes a Packet for the listener.
 */
public class Connection {
    /**
     * Called on the connection thread from handle and setState, so a slow listener delays the next
     * poll.
     */
    public interface Listener {
        void onPacket(Packet packet);
    }

    /**
     * This is the read timeout of each poll. It is longer than the 10-second timeout of the other
     * requests, so a long poll can wait for frames.
     */
    private static final int POLL_TIMEOUT_MS = 40000;

    private final AccountInfo account;
    private final ClientConfig config;
    private final String deviceInfo;
    private final Listener listener;
    /**
     * Frame ids come from incrementAndGet, giving 1, 2, 3 and so on. Room frames and private
     * messages share it, so ids stay unique within this connection.
     */
    private final AtomicLong ids = new AtomicLong();
    /** Sends the queued frames in order. */
    private volatile ExecutorService sender = newSender();
    /**
     * Frames waiting for a session, guarded by their own monitor. flush takes from the head and
     * puts a failed frame back at the head, so the order is kept.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    /** Joined rooms and their join parameters. */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** The last sn seen per kind ("im", "push") and per room. */
    private final Map<String, Long> lastSn = new HashMap<>();

    private volatile boolean running;
    /**
     * Null while disconnected. run, flush, poll and sendMessage read it once into a local, so a
     * concurrent stop cannot change it in the middle of a request.
     */
    private volatile String session;
    private volatile ConnectionState state = ConnectionState.Disconnected;
    /**
     * Read and written only inside the synchronized start and stop.
     */
    private Thread thread;

    public Connection(AccountInfo account, ClientConfig config, String deviceInfo, Listener listener) {
        this.account = account;
        this.config = config;
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    private static ExecutorService newSender() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "long-connection-send");
            t.setDaemon(true);
            return t;
        });
    }

    public AccountInfo getAccount() {
        return account;
    }

    public ConnectionState getState() {
        return state;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Does nothing while already running. A sender shut down by an earlier stop is replaced,
     * because a shut-down executor accepts no new tasks.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        if (sender.isShutdown()) {
            sender = newSender();
        }
        thread = new Thread(this::run, "long-connection");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Queued frames stay in pending, and a later start flushes them after the next sign-in. stop
     * is also called from handle on the connection thread itself.
     */
    public synchronized void stop() {
        running = false;
        session = null;
        sender.shutdown();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Joins a room (params may be null); returns the request's id. */
    public long join(String roomId, Map<String, String> params) {
        // A null params map becomes an empty object. For example, join("r1", null) queues
        // {"op":"join","room":"r1","params":{},"id":n}. The room is remembered before its frame is
        // queued.
        JSONObject p = new JSONObject(params == null ? new HashMap<String, String>() : params);
        synchronized (rooms) {
            rooms.put(roomId, p);
        }
        return send(frame("join", roomId, p));
    }

    /**
     * Forgetting the room first keeps rejoin and pullMissed away from it after a reconnect.
     */
    public long quit(String roomId, Map<String, String> params) {
        synchronized (rooms) {
            rooms.remove(roomId);
        }
        return send(frame("quit", roomId, new JSONObject(params == null ? new HashMap<String, String>() : params)));
    }

    /**
     * Sends a private message to a user and waits for the server's answer: ret 0 with the
     * message's id and time, else the reason it was refused; null while not connected or when
     * the server can't be reached.
     */
    public JSONObject sendMessage(String toUid, String content, String traceid, String seqid) {
        // The message is sent directly rather than queued, so a failure is not retried. A non-200
        // status also returns null.
        String s = session;
        if (s == null) {
            return null;
        }
        Map<String, String> form = new HashMap<>();
        form.put("session", s);
        try {
            JSONObject f = new JSONObject().put("op", "im").put("to", toUid).put("content", content)
                    .put("traceid", traceid).put("seqid", seqid).put("id", ids.incrementAndGet());
            form.put("frame", f.toString());
            HttpUtils.Response r = HttpUtils.request(url("/comm/send"), HttpUtils.form(form), 10000);
            return r.code == 200 ? new JSONObject(r.body) : null;
        } catch (Exception e) {
            CRLogger.e("message not sent", e);
            return null;
        }
    }

    private JSONObject frame(String op, String roomId, JSONObject params) {
        JSONObject f = new JSONObject();
        try {
            f.put("op", op).put("room", roomId).put("params", params).put("id", ids.incrementAndGet());
        } catch (Exception ignored) {
            // plain values
        }
        return f;
    }

    /** Queues a frame for the server; it goes out at once while connected, else after connecting. */
    private long send(JSONObject frame) {
        synchronized (pending) {
            pending.add(frame);
        }
        // After stop the frame only waits in pending until start and a new sign-in flush it.
        if (!sender.isShutdown()) {
            sender.execute(this::flush);
        }
        // Returns the id that frame assigned, or 0 if putting it failed.
        return frame.optLong("id");
    }

    /**
     * Sends the queue from the head, one request per frame, until it is empty or there is no
     * session. On failure the frame goes back to index 0 and flushing stops; the next sign-in
     * schedules another flush.
     */
    private void flush() {
        while (true) {
            // Read again each round, so a session lost during a flush stops it at the next frame.
            String s = session;
            JSONObject f;
            synchronized (pending) {
                if (s == null || pending.isEmpty()) {
                    return;
                }
                f = pending.remove(0);
            }
            Map<String, String> form = new HashMap<>();
            form.put("session", s);
            form.put("frame", f.toString());
            try {
                HttpUtils.Response r = HttpUtils.request(url("/comm/send"), HttpUtils.form(form), 10000);
                if (r.code != 200) {
                    throw new java.io.IOException("send: " + r.code);
                }
            } catch (Exception e) {
                CRLogger.e("send failed", e);
                synchronized (pending) {
                    pending.add(0, f);
                }
                return;
            }
        }
    }

    /**
     * Always uses the connection host, unlike pullMissed, which goes to HttpUtils' API host.
     */
    private String url(String path) {
        return HttpConstant.SCHEME + config.getHost() + path;
    }

    private void run() {
        // The reconnect pause starts at 1 s and doubles after each failure up to 30 s (1, 2, 4, 8,
        // 16, 30, 30, ...). It is reset after a successful sign-in.
        long pause = 1000;
        while (running) {
            try {
                if (session == null) {
                    setState(ConnectionState.Connecting, false);
                    // A refused sign-in ends the thread instead of retrying. An I/O failure throws
                    // instead and is retried below.
                    if (!connect()) {
                        setState(ConnectionState.AuthFailed, true);
                        running = false;
                        return;
                    }
                    pause = 1000;
                    setState(ConnectionState.Connected, true);
                    // The rejoin frames are appended to pending. The flush scheduled after
                    // pullMissed then sends them together with any frames queued while
                    // disconnected.
                    rejoin();
                    pullMissed();
                    sender.execute(this::flush);
                }
                poll();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // A failure caused by stop is not a lost connection, so the thread leaves without
                // reporting it.
                if (!running) {
                    return;
                }
                CRLogger.e("connection lost", e);
                // Clearing the session makes the next round sign in again and makes flush stop
                // sending.
                session = null;
                setState(ConnectionState.Disconnected, true);
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException ie) {
                    return;
                }
                pause = Math.min(pause * 2, 30000);
            }
        }
    }

    /**
     * Returns false only when the server answers 200 with a ret other than 0. A non-200 status, a
     * malformed body or a missing session key throws instead, and run treats that as a dropped
     * connection.
     */
    private boolean connect() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("appid", String.valueOf(config.getAppId()));
        form.put("type", String.valueOf(config.getClientType()));
        form.put("appkey", config.getAppKey());
        form.put("uid", account.getUserId());
        form.put("token", account.getToken());
        form.put("sign", account.getTokenSignature());
        form.put("device", account.getDeviceId());
        form.put("info", deviceInfo);
        HttpUtils.Response r = HttpUtils.request(url("/comm/connect"), HttpUtils.form(form), 10000);
        if (r.code != 200) {
            throw new java.io.IOException("connect: " + r.code);
        }
        JSONObject o = new JSONObject(r.body);
        if (o.optInt("ret", -1) != 0) {
            CRLogger.i("sign-in refused: " + o.optString("reason"));
            return false;
        }
        session = o.getString("session");
        return true;
    }

    private void poll() throws Exception {
        String s = session;
        HttpUtils.Response r = HttpUtils.request(url("/comm/poll?session=" + s), null, POLL_TIMEOUT_MS);
        // A 410 status means the server ended the session. Like every other failure, it clears the
        // session in run so the next round signs in again.
        if (r.code == 410) {
            throw new java.io.IOException("session closed");
        }
        if (r.code != 200) {
            throw new java.io.IOException("poll: " + r.code);
        }
        handle(new JSONObject(r.body).optJSONArray("frames"));
    }

    /**
     * Copies the room ids first, then looks up each room's params again, so a room quit in between
     * (params now null) is skipped.
     */
    private void rejoin() {
        List<String> joined;
        synchronized (rooms) {
            joined = new ArrayList<>(rooms.keySet());
        }
        for (String room : joined) {
            JSONObject params;
            synchronized (rooms) {
                params = rooms.get(room);
            }
            if (params != null) {
                synchronized (pending) {
                    // A join for the room already waiting in pending, for example one queued while
                    // disconnected, is not added a second time.
                    boolean queued = false;
                    for (JSONObject f : pending) {
                        if ("join".equals(f.optString("op")) && room.equals(f.optString("room"))) {
                            queued = true;
                            break;
                        }
                    }
                    if (!queued) {
                        pending.add(frame("join", room, params));
                    }
                }
            }
        }
    }

    /** Pulls, for each kind the switch allows, what came while the connection was down. */
    private void pullMissed() {
        List<String[]> pulls = new ArrayList<>();
        if (FeatureSwitch.isPullEnabled(FeatureSwitch.PULL_IM)) {
            pulls.add(new String[]{"im", null});
        }
        if (FeatureSwitch.isPullEnabled(FeatureSwitch.PULL_PUSH)) {
            pulls.add(new String[]{"push", null});
        }
        if (FeatureSwitch.isPullEnabled(FeatureSwitch.PULL_CHATROOM)) {
            synchronized (rooms) {
                for (String room : rooms.keySet()) {
                    pulls.add(new String[]{"chatroom", room});
                }
            }
        }
        for (String[] pull : pulls) {
            // A kind or room with no sn seen yet is skipped. Room keys get the same "room:" prefix
            // that handle stores. For room r1 last seen at sn 42, the query ends
            // kind=chatroom&room=r1&since=42&max=100 with the default cap. For "im" the null room
            // is left out by form.
            Long since = lastSn.get(pull[1] == null ? pull[0] : "room:" + pull[1]);
            if (since == null) {
                continue;
            }
            Map<String, String> q = new LinkedHashMap<>();
            q.put("uid", account.getUserId());
            q.put("token", account.getToken());
            q.put("kind", pull[0]);
            q.put("room", pull[1]);
            q.put("since", String.valueOf(since));
            q.put("max", String.valueOf(FeatureSwitch.getPullMax()));
            String u = HttpUtils.apiUrl("/comm/pull?" + HttpUtils.form(q));
            // Without an API host nothing can be pulled, so the remaining kinds are skipped as
            // well.
            if (u == null) {
                return;
            }
            try {
                HttpUtils.Response r = HttpUtils.request(u, null, 10000);
                if (r.code == 200) {
                    handle(new JSONObject(r.body).optJSONArray("frames"));
                }
            } catch (Exception e) {
                CRLogger.e("pull failed", e);
            }
        }
    }

    private void handle(JSONArray frames) {
        if (frames == null) {
            return;
        }
        for (int i = 0; i < frames.length(); i++) {
            JSONObject f = frames.optJSONObject(i);
            if (f == null) {
                continue;
            }
            String kind = f.optString("kind");
            if ("state".equals(kind)) {
                // valueOf throws on an unknown state name. During a poll that drops the session;
                // during a pull it is only logged.
                ConnectionState st = ConnectionState.valueOf(f.optString("state"));
                setState(st, true);
                // stop clears running, so run's loop ends once this poll's frames are handled.
                if (st == ConnectionState.LoggedInElsewhere) {
                    stop();
                }
                continue;
            }
            long sn = f.optLong("sn");
            // Room frames are tracked per room as "room:" plus the room id, the key pullMissed
            // reads.
            String key = "chatroom".equals(kind) ? "room:" + f.optString("room") : kind;
            Long last = lastSn.get(key);
            // Frames at or below the last sn of their key are dropped, except joins, which pass
            // whatever their sn is. For example, with a last sn of 42, sn 42 is dropped and sn 43
            // passes and is stored.
            if (last != null && sn <= last && !"join".equals(f.optString("type"))) {
                continue;
            }
            lastSn.put(key, sn);
            // Room frames are passed on whole as JSON text; other frames pass only their content
            // field.
            byte[] content = ("chatroom".equals(kind) ? f.toString() : f.optString("content"))
                    .getBytes(StandardCharsets.UTF_8);
            // Push frames take their info field as the type, falling back to the kind. For
            // example, kind "push" with info "x" gives type "x".
            String infoType = "chatroom".equals(kind) || "im".equals(kind) ? kind : f.optString("info", kind);
            listener.onPacket(new MsgPacket(config.getAppId(), infoType, content, f.optString("msgid"), sn,
                    f.optLong("time")));
        }
    }

    /**
     * A repeated state is neither logged nor reported. Connecting is passed with report false, so
     * it is only logged.
     */
    private void setState(ConnectionState newState, boolean report) {
        if (state == newState) {
            return;
        }
        state = newState;
        CRLogger.i("state " + newState);
        if (report) {
            listener.onPacket(new StateChangedPacket(config.getAppId(), newState));
        }
    }
}
