/*
 * Stand-in for the app's party-room (proom) endpoints (not the real service): the party rooms, each
 * with its host, admins and name, and renaming a room. Only the host or an admin may rename it; a
 * name must be 1 to 20 characters. Tests open rooms through open(). The directory: the kinds of
 * party room as tabs (party, making friends), and each kind's rooms as live feeds, the newest first
 * (the room list and the party channel alike). The mic link of a guest: the prepare check (has he
 * an application waiting), applying (a link id, waiting in the room's queue), withdrawing it, going
 * on the mic with his application and the RTC stream's sn, and leaving the mic.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProomApi {
    /** A party room. */
    public static final class Room {
        public String id;
        public String host;
        public String name;
        /** The room's kind, one of KINDS' tab names. */
        public String kind = KINDS[0][0];
        public final Set<String> admins = new HashSet<>();
        /** uid: link id of the mic applications waiting, in their order. */
        public final Map<String, String> applies = new LinkedHashMap<>();
        /** uid: the stream sn of the users on the mics. */
        public final Map<String, String> onMic = new LinkedHashMap<>();
    }

    /** The kinds of party room: tab name and title. */
    static final String[][] KINDS = {{"tag_pr_party", "派对"}, {"tag_pr_social", "交友"}};

    /** prid: the room. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextId = 1;

    static ProomApi register(StandIns s) {
        ProomApi p = new ProomApi();
        s.api.on(HttpConstant.Proom.MODIFY_NAME, req -> {
            State.User u = req.requireUser();
            String title = req.get("new_title");
            synchronized (p) {
                Room room = p.rooms.get(req.get("room_id"));
                if (room == null) {
                    throw new Api.ApiError(1, "房间不存在");
                }
                if (!room.host.equals(u.uid) && !room.admins.contains(u.uid)) {
                    throw new Api.ApiError(1, "没有权限");
                }
                if (title.trim().isEmpty() || title.length() > 20) {
                    throw new Api.ApiError(1, "名称需为1到20个字");
                }
                room.name = title;
                JsonObject data = new JsonObject();
                data.addProperty("prid", room.id);
                data.addProperty("prname", room.name);
                return data;
            }
        });
        String link = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/ProomLink/";
        s.api.on(link + "prepare", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                JsonObject data = new JsonObject();
                data.addProperty("applied", room.applies.containsKey(u.uid));
                data.addProperty("linkid", room.applies.getOrDefault(u.uid, ""));
                data.addProperty("num", room.applies.size());
                return data;
            }
        });
        s.api.on(link + "apply", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                if (room.onMic.containsKey(u.uid)) {
                    throw new Api.ApiError(1, "已在麦上");
                }
                String linkId = room.applies.computeIfAbsent(u.uid, k -> "L" + p.nextId++);
                JsonObject data = new JsonObject();
                data.addProperty("linkid", linkId);
                return data;
            }
        });
        s.api.on(link + "cancel", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                if (!req.get("linkid").equals(room.applies.get(u.uid))) {
                    throw new Api.ApiError(1, "没有申请");
                }
                room.applies.remove(u.uid);
                return new JsonObject();
            }
        });
        s.api.on(link + "connect", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                String linkId = req.get("linkid");
                if (!linkId.equals(room.applies.get(u.uid)) || req.get("sn").isEmpty()) {
                    throw new Api.ApiError(1, "连麦未同意");
                }
                room.applies.remove(u.uid);
                room.onMic.put(u.uid, req.get("sn"));
                return new JsonObject();
            }
        });
        s.api.on(link + "end", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                p.room(req.get("prid")).onMic.remove(u.uid);
                return new JsonObject();
            }
        });
        s.api.on(HttpConstant.FEED.PARTY_ROOM_SUB_TABS, req -> {
            JsonArray categories = new JsonArray();
            for (int i = 0; i < KINDS.length; i++) {
                JsonObject category = new JsonObject();
                category.addProperty("rank_name", KINDS[i][0]);
                category.addProperty("name", KINDS[i][1]);
                category.addProperty("position", i);
                JsonObject tab = new JsonObject();
                tab.add("category", category);
                categories.add(tab);
            }
            JsonObject data = new JsonObject();
            data.add("categories", categories);
            return data;
        });
        Api.Endpoint ofKind = req -> {
            State.User viewer = req.user();
            List<Room> rooms = new ArrayList<>();
            synchronized (p) {
                for (Room r : p.rooms.values()) {
                    if (r.kind.equals(req.get("name"))) {
                        rooms.add(0, r);
                    }
                }
            }
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = req.getInt("num", 0) > 0 ? req.getInt("num", 0) : 20;
            JsonArray feeds = new JsonArray();
            for (Room r : rooms.subList(Math.min(offset, rooms.size()), Math.min(rooms.size(), offset + num))) {
                State.User host = s.state.user(r.host);
                JsonObject feed = new JsonObject();
                feed.addProperty("relateid", r.id);
                feed.addProperty("title", r.name);
                feed.addProperty("image", State.url(s.api.base(), host.avatar));
                feed.addProperty("tjdot", "");
                JsonObject item = new JsonObject();
                item.addProperty("type", 1);
                item.add("feed", feed);
                item.add("author", s.state.userJson(host, viewer, s.api.base()));
                feeds.add(item);
            }
            boolean more = offset + num < rooms.size();
            JsonObject data = new JsonObject();
            data.add("feeds", feeds);
            data.addProperty("more", more);
            data.addProperty("offset", String.valueOf(Math.min(rooms.size(), offset + num)));
            return data;
        };
        s.api.on(HttpConstant.FEED.PAL_ROOM_LIST, ofKind);
        s.api.on(HttpConstant.FEED.h, ofKind);
        return p;
    }

    private Room room(String prid) throws Api.ApiError {
        Room room = rooms.get(prid);
        if (room == null) {
            throw new Api.ApiError(1, "房间不存在");
        }
        return room;
    }

    /** Makes a party room of a kind (a tab name of KINDS). */
    public synchronized void setKind(String prid, String kind) {
        rooms.get(prid).kind = kind;
    }

    /** Opens a party room hosted by the user; answers its id. */
    public synchronized String open(String host, String name) {
        Room r = new Room();
        r.id = String.valueOf(9000 + nextId++);
        r.host = host;
        r.name = name;
        rooms.put(r.id, r);
        return r.id;
    }

    public synchronized String name(String prid) {
        Room r = rooms.get(prid);
        return r == null ? null : r.name;
    }
}
