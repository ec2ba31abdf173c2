/*
 * Stand-in for the app's long-connection server (not the real service), speaking the protocol of
 * the app's client (com.bralefen.comm): HTTP long polling. /comm/connect signs a user (or a guest:
 * token = uid) in and opens a session, /comm/poll hands the session its frames, /comm/send takes
 * its room joins and quits, /comm/pull gives what a user or room had since a sn. It relays room
 * traffic to the users in a room and private messages and pushes to a user's sessions; the API
 * endpoints send through sendToRoom and sendToUser.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Link {
    private static final long POLL_WAIT_MS = 20000;
    private static final int HISTORY = 500;

    private static class Session {
        final String id;
        final String uid;
        final String device;
        final List<JsonObject> queue = new ArrayList<>();
        volatile boolean closed;

        Session(String id, String uid, String device) {
            this.id = id;
            this.uid = uid;
            this.device = device;
        }
    }

    private final State state;
    private final String base;
    private final Map<String, Session> sessions = new HashMap<>();
    /** Session ids in each room. */
    private final Map<String, List<String>> roomSessions = new HashMap<>();
    /** Frames sent to each room and each user ("im" and pushes), for pulls. */
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private final Map<String, Long> sns = new HashMap<>();

    Link(com.sun.net.httpserver.HttpServer server, State state, String base) {
        this.state = state;
        this.base = base;
        server.createContext("/comm/connect", ex -> answer(ex, connect(form(ex))));
        server.createContext("/comm/send", ex -> answer(ex, send(form(ex))));
        server.createContext("/comm/pull", ex -> answer(ex, pull(form(ex))));
        server.createContext("/comm/poll", this::poll);
    }

    /** Sends a room message to everyone in the room; content is the app's chat JSON. */
    public void sendToRoom(String roomId, String senderUid, String content) {
        JsonObject f = chatroom("message", roomId);
        f.addProperty("sender", senderUid);
        f.addProperty("content", content);
        broadcast(roomId, f, null);
    }

    /**
     * Sends a private message ("im") or a push ("push", "peer", ...) to a user's sessions; it
     * waits in the user's history for a pull when none is connected.
     */
    public synchronized void sendToUser(String uid, String info, String content) {
        String kind = "im".equals(info) ? "im" : "push";
        JsonObject f = new JsonObject();
        f.addProperty("kind", kind);
        if (!"im".equals(info)) {
            f.addProperty("info", info);
        }
        f.addProperty("sn", nextSn(kind + ":" + uid));
        f.addProperty("msgid", state.newToken());
        f.addProperty("time", System.currentTimeMillis());
        f.addProperty("content", content);
        remember(kind + ":" + uid, f);
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid) && !s.closed) {
                offer(s, f);
            }
        }
    }

    /** Whether a user (or a guest, by its uid) has an open session. */
    public synchronized boolean connected(String uid) {
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid) && !s.closed) {
                return true;
            }
        }
        return false;
    }

    /** The chat lines (type 9) sent to a room, oldest first: each line's JSON with its sn and time (ms). */
    public synchronized List<JsonObject> chatLines(String roomId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : history.getOrDefault("room:" + roomId, new ArrayList<>())) {
            try {
                JsonObject line = JsonParser.parseString(str(f, "content")).getAsJsonObject();
                if ("message".equals(str(f, "type")) && line.has("type") && line.get("type").getAsInt() == 9) {
                    line.addProperty("sn", f.get("sn").getAsLong());
                    line.addProperty("at", f.get("time").getAsLong());
                    out.add(line);
                }
            } catch (RuntimeException notALine) {
                // a frame whose content is no chat JSON
            }
        }
        return out;
    }

    /** The users in a room now. */
    public synchronized List<String> members(String roomId) {
        List<String> out = new ArrayList<>();
        for (String sid : roomSessions.getOrDefault(roomId, new ArrayList<>())) {
            Session s = sessions.get(sid);
            if (s != null && !s.closed && !out.contains(s.uid)) {
                out.add(s.uid);
            }
        }
        return out;
    }

    private synchronized JsonObject connect(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        String token = p.getOrDefault("token", "");
        State.User user = state.user(uid);
        boolean ok = user != null ? token.equals(user.token) : !uid.isEmpty() && uid.equals(token);
        JsonObject o = new JsonObject();
        if (!ok) {
            StandIns.log("link: sign-in of " + uid + " refused");
            o.addProperty("ret", 401);
            o.addProperty("reason", "bad token");
            return o;
        }
        String device = p.getOrDefault("device", "");
        List<JsonObject> carried = new ArrayList<>();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session old = it.next();
            if (old.uid.equals(uid) && user != null && !old.closed) {
                if (old.device.equals(device)) {
                    // the same device's new session takes what its old one had not yet polled
                    synchronized (old) {
                        carried.addAll(old.queue);
                        old.queue.clear();
                    }
                }
                close(old);
                if (old.device.equals(device)) {
                    it.remove();
                } else {
                    // kept until its client has polled this frame
                    JsonObject kicked = new JsonObject();
                    kicked.addProperty("kind", "state");
                    kicked.addProperty("state", "LoggedInElsewhere");
                    offer(old, kicked);
                }
            }
        }
        Session s = new Session(state.newToken(), uid, device);
        s.queue.addAll(carried);
        sessions.put(s.id, s);
        StandIns.log("link: " + uid + " connected");
        o.addProperty("ret", 0);
        o.addProperty("session", s.id);
        return o;
    }

    private void poll(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        Session s;
        synchronized (this) {
            s = sessions.get(form(ex).get("session"));
            if (s != null && s.closed) {
                sessions.remove(s.id);
                if (s.queue.isEmpty()) {
                    s = null;
                }
            }
        }
        if (s == null) {
            Api.send(ex, new Api.Reply(410, "application/json", "{\"ret\":410}".getBytes(StandardCharsets.UTF_8)));
            return;
        }
        JsonArray frames = new JsonArray();
        synchronized (s) {
            long until = System.currentTimeMillis() + POLL_WAIT_MS;
            while (s.queue.isEmpty() && !s.closed && System.currentTimeMillis() < until) {
                try {
                    s.wait(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            for (JsonObject f : s.queue) {
                frames.add(f);
            }
            s.queue.clear();
        }
        JsonObject o = new JsonObject();
        o.add("frames", frames);
        answer(ex, o);
    }

    private synchronized JsonObject send(Map<String, String> p) {
        Session s = sessions.get(p.get("session"));
        JsonObject o = new JsonObject();
        if (s == null || s.closed) {
            o.addProperty("ret", 410);
            return o;
        }
        JsonObject f = JsonParser.parseString(p.getOrDefault("frame", "{}")).getAsJsonObject();
        String room = f.has("room") ? f.get("room").getAsString() : "";
        State.User user = state.user(s.uid);
        JsonObject who = user != null ? state.userJson(user, null, base) : new JsonObject();
        who.addProperty("uid", s.uid);
        if (user == null) {
            who.addProperty("nickname", s.uid);
        }
        String op = f.has("op") ? f.get("op").getAsString() : "";
        if ("im".equals(op)) {
            return privateMessage(s.uid, str(f, "to"), str(f, "content"), str(f, "traceid"), str(f, "seqid"));
        }
        if ("join".equals(op)) {
            List<String> in = roomSessions.computeIfAbsent(room, k -> new ArrayList<>());
            if (!in.contains(s.id)) {
                in.add(s.id);
            }
            State.Room r = state.rooms.get(room);
            if (r != null) {
                r.members.add(s.uid);
                r.watches++;
            }
            JsonObject ack = chatroom("join", room);
            ack.addProperty("ret", 0);
            ack.addProperty("sn", sns.getOrDefault("room:" + room, 0L));
            JsonObject info = new JsonObject();
            info.addProperty("online", members(room).size());
            ack.addProperty("content", info.toString());
            offer(s, ack);
            JsonObject joined = chatroom("joined", room);
            joined.addProperty("content", who.toString());
            broadcast(room, joined, s.id);
        } else if ("quit".equals(op)) {
            List<String> in = roomSessions.get(room);
            if (in != null && in.remove(s.id)) {
                State.Room r = state.rooms.get(room);
                if (r != null && !members(room).contains(s.uid)) {
                    r.members.remove(s.uid);
                }
                JsonObject quit = chatroom("quit", room);
                quit.addProperty("content", who.toString());
                broadcast(room, quit, s.id);
            }
        }
        o.addProperty("ret", 0);
        return o;
    }

    /**
     * A private message of a signed-in user (content: the message's JSON; traceid and seqid may
     * be null): kept and relayed to the receiver as the app's inbox message (type 39); refused for
     * a guest, an unknown receiver and a receiver who blocked the sender. Tests send as another
     * user's app with it.
     */
    public synchronized JsonObject privateMessage(String from, String toUid, String content, String traceid, String seqid) {
        State.User sender = state.user(from);
        State.User to = state.user(toUid);
        JsonObject o = new JsonObject();
        if (sender == null || to == null || state.blocked(to.uid, from)) {
            o.addProperty("ret", sender == null ? 401 : to == null ? 404 : 403);
            o.addProperty("reason", sender == null ? "sign in first" : to == null ? "no such user" : "blocked");
            return o;
        }
        State.Message m = new State.Message();
        m.id = state.newId();
        m.from = from;
        m.to = to.uid;
        m.content = content;
        m.time = System.currentTimeMillis();
        synchronized (state) {
            state.messages.add(m);
        }
        JsonObject in = new JsonObject();
        in.addProperty("type", 39);
        in.addProperty("userid", to.uid);
        in.addProperty("time", m.time / 1000);
        in.addProperty("traceid", traceid != null ? traceid : m.id);
        in.addProperty("text", m.content);
        JsonObject ext = state.userJson(sender, to, base);
        ext.addProperty("userid", from);
        ext.addProperty("messageid", m.id);
        ext.addProperty("seqid", seqid != null ? seqid : from + "|" + m.id + "|" + to.uid);
        in.add("extends", ext);
        sendToUser(to.uid, "im", in.toString());
        o.addProperty("ret", 0);
        o.addProperty("messageid", m.id);
        o.addProperty("time", m.time / 1000);
        return o;
    }

    private synchronized JsonObject pull(Map<String, String> p) {
        State.User user = state.userByToken(p.get("token"));
        String uid = p.getOrDefault("uid", "");
        boolean guest = user == null && uid.equals(p.get("token")) && state.user(uid) == null;
        JsonArray frames = new JsonArray();
        if (user != null && user.uid.equals(uid) || guest) {
            String kind = p.getOrDefault("kind", "");
            String key = "chatroom".equals(kind) ? "room:" + p.get("room") : kind + ":" + uid;
            long since = parseLong(p.get("since"));
            int max = (int) Math.max(1, parseLong(p.get("max")));
            for (JsonObject f : history.getOrDefault(key, new ArrayList<>())) {
                if (f.get("sn").getAsLong() > since && frames.size() < max) {
                    frames.add(f);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("frames", frames);
        return o;
    }

    private JsonObject chatroom(String type, String room) {
        JsonObject f = new JsonObject();
        f.addProperty("kind", "chatroom");
        f.addProperty("type", type);
        f.addProperty("room", room);
        f.addProperty("time", System.currentTimeMillis());
        return f;
    }

    private synchronized void broadcast(String room, JsonObject f, String exceptSession) {
        f.addProperty("sn", nextSn("room:" + room));
        remember("room:" + room, f);
        for (String sid : roomSessions.getOrDefault(room, new ArrayList<>())) {
            Session s = sessions.get(sid);
            if (s != null && !sid.equals(exceptSession)) {
                offer(s, f);
            }
        }
    }

    private long nextSn(String key) {
        long sn = sns.getOrDefault(key, 0L) + 1;
        sns.put(key, sn);
        return sn;
    }

    private void remember(String key, JsonObject f) {
        List<JsonObject> h = history.computeIfAbsent(key, k -> new ArrayList<>());
        h.add(f);
        if (h.size() > HISTORY) {
            h.remove(0);
        }
    }

    private static void offer(Session s, JsonObject f) {
        synchronized (s) {
            s.queue.add(f);
            s.notifyAll();
        }
    }

    private void close(Session s) {
        for (List<String> in : roomSessions.values()) {
            in.remove(s.id);
        }
        synchronized (s) {
            s.closed = true;
            s.notifyAll();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Api.parseForm(ex.getRequestURI().getRawQuery(), p);
        Api.parseForm(new String(Api.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, JsonElement body) throws IOException {
        Api.send(ex, new Api.Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
