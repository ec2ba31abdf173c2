/*
 * Stand-in for the app's party-room (proom) endpoints (not the real service): the party rooms, each
 * with its host, admins and name, and renaming a room. Only the host or an admin may rename it; a
 * name must be 1 to 20 characters. The user's permissions in a room (the host's and admins': its
 * base info, background and boss club), and a new avatar, cover or background (an uploaded picture's URL) kept
 * for the room, again by the host or an admin only. A user collects rooms (/Proom/detail). Tests open rooms through open(). The directory: the kinds of
 * party room as tabs (party, making friends), and each kind's rooms as live feeds, the newest first
 * (the room list and the party channel alike). The mic link of a guest: the prepare check (has he
 * an application waiting), applying (a link id, waiting in the room's queue), withdrawing it, the
 * host accepting it (accept(), as tests call it; told to the room as message 239), going on the mic with his accepted application and
 * the RTC stream's sn, and leaving the mic. A room's feed (the
 * list's and /Feed/info's) names it as a party room (/Feed/info answers a plain live's room as its live feed); the sync pull answers a room's p_room (its
 * name and cover, the host's avatar), p_user (the host on seat 1, the users on the mics on the next seats) and p_layout (its
 * seats in a row, each in its place and showing its user's nickname), each with the room's version, which every change raises.
 * For a plain live it answers anchor_program_list: the anchor's programs (LiveApi) at their version.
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
        /** The pictures set for the room (URLs); null: the host's avatar (the background: none). */
        public String avatar;
        public String cover;
        public String background;
        /** The room's kind, one of KINDS' tab names. */
        public String kind = KINDS[0][0];
        public final Set<String> admins = new HashSet<>();
        /** uid: link id of the mic applications waiting, in their order. */
        public final Map<String, String> applies = new LinkedHashMap<>();
        /** The users whose application the host accepted: they may go on the mic. */
        public final Set<String> accepted = new HashSet<>();
        /** uid: the stream sn of the users on the mics. */
        public final Map<String, String> onMic = new LinkedHashMap<>();
        /** Raised by every change the sync pull shows. */
        public long version = 1;
    }

    /** The seats of a room's layout: the host's and the mics'. */
    static final int SEATS = 5;

    /** The kinds of party room: tab name and title. */
    static final String[][] KINDS = {{"tag_pr_party", "派对"}, {"tag_pr_social", "交友"}};

    /** prid: the room. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** uid: the prids of the rooms the user collected, in the order collected. */
    public final Map<String, Set<String>> collected = new java.util.HashMap<>();
    private int nextId = 1;
    private StandIns standIns;

    static ProomApi register(StandIns s) {
        ProomApi p = new ProomApi();
        p.standIns = s;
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
                room.version++;
                JsonObject data = new JsonObject();
                data.addProperty("prid", room.id);
                data.addProperty("prname", room.name);
                return data;
            }
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Proom/permission", req -> {
            State.User u = req.requireUser();
            JsonArray permissions = new JsonArray();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                if (room.host.equals(u.uid) || room.admins.contains(u.uid)) {
                    for (String name : new String[]{"base_info", "background", "boss_club"}) {
                        JsonObject permission = new JsonObject();
                        permission.addProperty("name", name);
                        permissions.add(permission);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("permissions", permissions);
            return data;
        });
        for (String[] kind : new String[][]{{HttpConstant.Proom.MODIFY_AVATAR, "new_avatar"},
                {HttpConstant.Proom.MODIFY_COVER, "new_cover"}, {HttpConstant.Proom.MODIFY_BACKGROUND, "image"}}) {
            s.api.on(kind[0], req -> {
                State.User u = req.requireUser();
                String url = req.get(kind[1]);
                synchronized (p) {
                    Room room = p.room(req.get("room_id"));
                    if (!room.host.equals(u.uid) && !room.admins.contains(u.uid)) {
                        throw new Api.ApiError(1, "没有权限");
                    }
                    if (url.isEmpty()) {
                        throw new Api.ApiError(1, "图片为空");
                    }
                    JsonObject data = new JsonObject();
                    if (kind[1].equals("image")) {
                        room.background = url;
                        JsonObject background = new JsonObject();
                        background.addProperty("image", url);
                        background.addProperty("thumb_image", req.get("thumb_image"));
                        background.addProperty("dynamic_background", req.get("video"));
                        data.add("background", background);
                    } else if (kind[1].equals("new_avatar")) {
                        room.avatar = url;
                    } else {
                        room.cover = url;
                    }
                    room.version++;
                    return data;
                }
            });
        }
        s.api.on(HttpConstant.Proom.DETAIL, req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                Set<String> mine = p.collected.computeIfAbsent(u.uid, k -> new java.util.LinkedHashSet<>());
                mine.remove(room.id);
                mine.add(room.id);
                return new JsonObject();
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
                room.accepted.remove(u.uid);
                return new JsonObject();
            }
        });
        s.api.on(link + "connect", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                String linkId = req.get("linkid");
                if (!linkId.equals(room.applies.get(u.uid)) || !room.accepted.contains(u.uid) || req.get("sn").isEmpty()) {
                    throw new Api.ApiError(1, "连麦未同意");
                }
                room.applies.remove(u.uid);
                room.accepted.remove(u.uid);
                room.onMic.put(u.uid, req.get("sn"));
                room.version++;
                return new JsonObject();
            }
        });
        s.api.on(link + "end", req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                Room room = p.room(req.get("prid"));
                if (room.onMic.remove(u.uid) != null) {
                    room.version++;
                }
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
                feeds.add(feedJson(s, r, viewer));
            }
            boolean more = offset + num < rooms.size();
            JsonObject data = new JsonObject();
            data.add("feeds", feeds);
            data.addProperty("more", more);
            data.addProperty("offset", String.valueOf(Math.min(rooms.size(), offset + num)));
            return data;
        };
        s.api.on(HttpConstant.FEED.FEED_INFO, req -> {
            State.Room live;
            synchronized (s.state) {
                live = s.state.rooms.get(req.get("relateid"));
            }
            boolean personal;
            synchronized (s.party) {
                personal = s.party.personalRooms.containsKey(req.get("relateid"));
            }
            if (live != null && !personal) { // a plain live's room
                return FeedApi.liveJson(s.state, s.api.base(), live, req.user());
            }
            synchronized (p) {
                return feedJson(s, p.room(req.get("relateid")), req.user());
            }
        });
        s.api.on(HttpConstant.Sync.URL, req -> {
            JsonObject data = new JsonObject();
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(req.get("data")).getAsJsonArray()) {
                JsonObject key = e.getAsJsonObject();
                String name = key.get("key").getAsString();
                State.Room live = s.state.rooms.get(key.get("id").getAsString());
                if (name.equals("h5_wan") && live != null && !live.playPage.isEmpty() && key.get("v").getAsLong() < 1) {
                    JsonObject page = new JsonObject(); // a live's play page, on for viewers too
                    page.addProperty("iswan", 1);
                    page.addProperty("default_url", State.url(s.api.base(), live.playPage));
                    page.addProperty("support_guest", true);
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", live.id);
                    sub.addProperty("v", 1);
                    sub.addProperty("exists", true);
                    sub.add("data", page);
                    data.add(name, sub);
                }
                if (name.equals("anchor_program_list") && live != null) {
                    JsonObject programs = programSync(s.live, live, key.get("v").getAsLong());
                    if (programs != null) {
                        data.add(name, programs);
                    }
                }
                synchronized (p) {
                    Room room = p.rooms.get(key.get("id").getAsString());
                    if (room == null || room.version <= key.get("v").getAsLong()) {
                        continue;
                    }
                    JsonObject value;
                    if (name.equals("p_room")) {
                        value = new JsonObject();
                        value.addProperty("prid", room.id);
                        value.addProperty("prname", room.name);
                        value.addProperty("liveid", room.id);
                        value.addProperty("room_name", room.name);
                        String hostAvatar = State.url(s.api.base(), s.state.user(room.host).avatar);
                        value.addProperty("avatar", room.avatar == null ? hostAvatar : room.avatar);
                        value.addProperty("cover", room.cover == null ? hostAvatar : room.cover);
                        value.addProperty("background", room.background);
                    } else if (name.equals("p_user")) {
                        value = p.users(s, room);
                    } else if (name.equals("p_layout")) {
                        value = layout();
                    } else {
                        continue;
                    }
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", room.id);
                    sub.addProperty("v", room.version);
                    sub.addProperty("exists", true);
                    sub.add("data", value);
                    data.add(name, sub);
                }
            }
            return data;
        });
        s.api.on(HttpConstant.FEED.PAL_ROOM_LIST, ofKind);
        s.api.on(HttpConstant.FEED.PARTY_CHANNEL, ofKind);
        return p;
    }

    /**
     * A live's programme sticker as the sync carries it (anchor_program_list): the anchor's programs
     * and the least amount among them, when they changed since version v; else null.
     */
    static JsonObject programSync(LiveApi live, State.Room room, long v) {
        String anchor = room.author;
        JsonObject sub = new JsonObject();
        sub.addProperty("id", room.id);
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (live.programs) {
            long version = live.programVersions.getOrDefault(anchor, 0L);
            if (version <= v) {
                return null;
            }
            sub.addProperty("v", version);
            for (JsonObject program : live.programs.getOrDefault(anchor, new java.util.ArrayList<>())) {
                list.add(program.deepCopy());
                long amount = program.get("amount").getAsLong();
                if (!data.has("startAmount") || amount < data.get("startAmount").getAsLong()) {
                    data.addProperty("startAmount", amount);
                }
            }
        }
        data.add("list", list);
        sub.addProperty("exists", true);
        sub.add("data", data);
        return sub;
    }

    /** A room as a live feed: a p_room (its live and party-room ids are its id; a party room by its kind) and its host. */
    static JsonObject feedJson(StandIns s, Room r, State.User viewer) {
        State.User host = s.state.user(r.host);
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", r.id);
        feed.addProperty("liveid", r.id);
        feed.addProperty("publicroom", r.id);
        feed.addProperty("is_proom", true);
        feed.addProperty("party_room", r.kind.equals(KINDS[0][0])); // a making-friends room is a p_room of another kind
        feed.addProperty("pr_layout", true);
        feed.addProperty("title", r.name);
        feed.addProperty("image", r.cover != null ? r.cover : State.url(s.api.base(), host.avatar));
        feed.addProperty("collected", viewer != null && s.prooms.collected.getOrDefault(viewer.uid, Set.of()).contains(r.id));
        feed.addProperty("tjdot", "");
        JsonObject item = new JsonObject();
        item.addProperty("type", 1);
        item.add("feed", feed);
        item.add("author", s.state.userJson(host, viewer, s.api.base()));
        return item;
    }

    /** The rooms the user collected as live feeds, the last collected first. */
    synchronized JsonArray collectedFeeds(StandIns s, State.User viewer) {
        List<String> prids = new ArrayList<>(collected.getOrDefault(viewer.uid, Set.of()));
        JsonArray feeds = new JsonArray();
        for (int i = prids.size() - 1; i >= 0; i--) {
            feeds.add(feedJson(s, rooms.get(prids.get(i)), viewer));
        }
        return feeds;
    }

    /** The room's seated users: the host on seat 1 (audio on), then the users on the mics. */
    private JsonObject users(StandIns s, Room room) {
        JsonArray users = new JsonArray();
        List<String> seated = new ArrayList<>();
        seated.add(room.host);
        seated.addAll(room.onMic.keySet());
        for (int i = 0; i < seated.size(); i++) {
            State.User u = s.state.user(seated.get(i));
            JsonObject user = new JsonObject();
            user.addProperty("seat", String.valueOf(i + 1));
            user.addProperty("role", i == 0 ? "host" : "guest");
            user.addProperty("av_flags", 3);
            user.addProperty("sn", i == 0 ? "" : room.onMic.get(u.uid));
            user.add("user", s.state.userJson(u, null, s.api.base()));
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    /**
     * The room's layout, 750 design units wide: a row of seats, each in its place (prop.layout) and
     * showing its user's nickname, or empty.
     */
    private static JsonObject layout() {
        JsonArray seats = new JsonArray();
        for (int i = 1; i <= SEATS; i++) {
            String user = "sync:p_user.users[seat=" + i + "]";
            JsonObject name = new JsonObject();
            name.addProperty("name", "label");
            name.addProperty("id", "seat_name_" + i);
            JsonObject nameProp = new JsonObject();
            nameProp.add("layout", place(0, 100, 150, 50));
            nameProp.addProperty("textSize", 24);
            name.add("prop", nameProp);
            JsonObject nameExp = new JsonObject();
            nameExp.addProperty("text", user + ".user.nickname");
            name.add("exp", nameExp);
            JsonArray audioChild = new JsonArray();
            audioChild.add(name);
            JsonObject audio = new JsonObject();
            audio.addProperty("name", "audioView");
            audio.add("child", audioChild);
            JsonObject audioProp = new JsonObject();
            audioProp.add("layout", place(0, 0, 150, 150));
            audio.add("prop", audioProp);
            JsonObject empty = new JsonObject();
            empty.addProperty("name", "emptyView");
            JsonObject states = new JsonObject();
            states.add("empty", empty);
            states.add("audio", audio);
            JsonObject prop = new JsonObject();
            prop.addProperty("seat", i);
            prop.add("layout", place((i - 1) * 150, 40, 150, 150));
            prop.addProperty("asHost", i == 1 ? "1" : "0");
            prop.add("states", states);
            JsonObject seat = new JsonObject();
            seat.addProperty("name", "seatView");
            seat.addProperty("id", "seat_" + i);
            seat.add("prop", prop);
            JsonObject seatExp = new JsonObject();
            seatExp.addProperty("seatInfo", user);
            seat.add("exp", seatExp);
            seats.add(seat);
        }
        JsonObject size = place(0, 0, 750, 300);
        size.addProperty("w", 750);
        JsonObject rootProp = new JsonObject();
        rootProp.add("layout", size);
        JsonObject root = new JsonObject();
        root.addProperty("name", "root");
        root.addProperty("id", "root");
        root.add("prop", rootProp);
        JsonObject setting = new JsonObject();
        setting.addProperty("canvasMargin", "1"); // below the room's top bar
        root.add("setting", setting);
        root.add("child", seats);
        return root;
    }

    /** A node's place in its parent, in design units. */
    private static JsonObject place(int left, int top, int width, int height) {
        JsonObject layout = new JsonObject();
        layout.addProperty("left", left);
        layout.addProperty("top", top);
        layout.addProperty("width", width);
        layout.addProperty("height", height);
        return layout;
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
        return open(String.valueOf(9000 + nextId++), host, name);
    }

    /** Opens a party room of the given id (a personal party room: its live's) hosted by the user. */
    public synchronized String open(String id, String host, String name) {
        Room r = new Room();
        r.id = id;
        r.host = host;
        r.name = name;
        rooms.put(r.id, r);
        return r.id;
    }

    /**
     * The host accepts uid's waiting application (the host's side is not in the app), told to the
     * room as message 239; answers whether there was one.
     */
    public boolean accept(String prid, String uid) {
        Room r;
        synchronized (this) {
            r = rooms.get(prid);
            if (!r.applies.containsKey(uid) || !r.accepted.add(uid)) {
                return false;
            }
        }
        JsonObject accepted = new JsonObject();
        accepted.addProperty("type", 239);
        accepted.addProperty("uid", uid);
        standIns.link.sendToRoom(prid, r.host, accepted.toString());
        return true;
    }

    public synchronized String name(String prid) {
        Room r = rooms.get(prid);
        return r == null ? null : r.name;
    }
}
