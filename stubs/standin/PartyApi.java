/*
 * Stand-in for the party part's endpoints (not the real service): each user's virtual image in the
 * hall, the parts each user owns and the resource archives offered for preloading, the encounter (xiehou): the people to meet, each swipe and who liked whom, and the personal
 * party room's types, opening, switch, stop and end-of-live figures. The records live here; tests fill them through the fields.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PartyApi {
    /** uid: the parts of the virtual image the user wears (its property string). */
    public final Map<String, String> images = new HashMap<>();
    /** uid: the virtual image parts the user owns. */
    public final Map<String, List<String>> ownedParts = new HashMap<>();
    /** Users who have spent in the last seven days. */
    public final Set<String> recentConsumers = new HashSet<>();
    /** uid: the users who liked them, oldest first. */
    public final Map<String, List<String>> likedBy = new HashMap<>();
    /** uid: the users they have swiped, either way. */
    public final Map<String, Set<String>> swiped = new HashMap<>();
    /** Users the personal party room is offered to. */
    public final Set<String> personalEnabled = new HashSet<>();
    /** Personal party rooms that were stopped, in order. */
    public final List<String> stoppedRooms = new ArrayList<>();
    /** The types a personal party room can take (name, shown name), in the order offered. */
    public final List<String[]> roomTypes = new ArrayList<>();
    /** room_id: the type (target_name) a personal party room was opened with. */
    public final Map<String, String> personalRooms = new HashMap<>();
    /** room_id: the figures of its last live (label, value), in the order the summary shows them. */
    public final Map<String, List<String[]>> roomStats = new HashMap<>();
    /** The virtual image resource archives offered for preloading (VirtualUnitBean fields), and their list's version. */
    public final List<JsonObject> preloadUnits = new ArrayList<>();
    public int preloadVersion = 1;

    private static final int PAGE = 20;

    static PartyApi register(StandIns s) {
        PartyApi p = new PartyApi();
        State state = s.state;
        s.api.on(HttpConstant.VirtualImage.HALL_IMAGE, req -> {
            State.User u = req.requireUser();
            String uid = req.get("uid").isEmpty() ? u.uid : req.get("uid");
            JsonObject data = new JsonObject();
            synchronized (p) {
                String property = p.images.get(uid);
                if (property != null) {
                    State.User owner = state.users.get(uid);
                    JsonObject current = new JsonObject();
                    current.addProperty("id", Math.abs(property.hashCode()));
                    current.addProperty("uid", uid);
                    current.addProperty("property", property);
                    current.addProperty("currentGender", owner == null ? "M" : owner.gender);
                    data.add("current", current);
                }
                data.addProperty("last7DaysConsumeUser", p.recentConsumers.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/list", req -> {
            State.User u = req.requireUser();
            int offset = Math.max(0, req.getInt("offset", 0));
            List<State.User> candidates = new ArrayList<>();
            synchronized (state) {
                synchronized (p) {
                    Set<String> seen = p.swiped.getOrDefault(u.uid, new HashSet<>());
                    for (State.User other : state.users.values()) {
                        if (!other.uid.equals(u.uid) && !seen.contains(other.uid)) {
                            candidates.add(other);
                        }
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = offset; i < Math.min(candidates.size(), offset + PAGE); i++) {
                list.add(userItem(candidates.get(i)));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", offset + list.size());
            data.addProperty("more", offset + list.size() < candidates.size());
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/mark", req -> {
            State.User u = req.requireUser();
            String target = req.get("uid");
            boolean known;
            synchronized (state) {
                known = state.users.containsKey(target);
            }
            if (!known || target.equals(u.uid)) {
                throw new Api.ApiError(1001, "用户不存在");
            }
            synchronized (p) {
                if (p.swiped.computeIfAbsent(u.uid, k -> new HashSet<>()).add(target) && "1".equals(req.get("type"))) {
                    p.likedBy.computeIfAbsent(target, k -> new ArrayList<>()).add(u.uid);
                }
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/likeList", req -> {
            State.User u = req.requireUser();
            int offset = Math.max(0, req.getInt("offset", 0));
            JsonArray list = new JsonArray();
            int total;
            synchronized (p) {
                List<String> likers = p.likedBy.getOrDefault(u.uid, new ArrayList<>());
                total = likers.size();
                for (int i = offset; i < Math.min(total, offset + PAGE); i++) {
                    State.User liker = state.users.get(likers.get(i));
                    if (liker != null) {
                        list.add(userItem(liker));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", offset + list.size());
            data.addProperty("more", offset + list.size() < total);
            return data;
        });
        s.api.on(HttpConstant.VirtualImage.SAVE, req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                p.images.put(u.uid, req.get("property"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.VirtualImage.MINE_LIST, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (p) {
                for (String part : p.ownedParts.getOrDefault(u.uid, new ArrayList<>())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", part);
                    item.addProperty("name", part);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.api.on(HttpConstant.VirtualImage.PRELOAD_LIST, req -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (p) {
                data.addProperty("version", p.preloadVersion);
                p.preloadUnits.forEach(list::add);
            }
            data.add("list", list);
            return data;
        });
        s.api.on(HttpConstant.Personal.CONFIG, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (p) {
                data.addProperty("show_personal", p.personalEnabled.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.Personal.LIVE_STOP, req -> {
            req.requireUser();
            synchronized (p) {
                p.stoppedRooms.add(req.get("room_id"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.Personal.PREPARE_INFO, req -> {
            req.requireUser();
            JsonArray rooms = new JsonArray();
            synchronized (p) {
                for (String[] type : p.roomTypes) {
                    JsonObject room = new JsonObject();
                    room.addProperty("name", type[0]);
                    room.addProperty("content", type[1]);
                    room.addProperty("background", "#ff8800");
                    rooms.add(room);
                }
            }
            JsonObject group = new JsonObject();
            group.add("room", rooms);
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject data = new JsonObject();
            data.add("room_group", groups);
            return data;
        });
        s.api.on(HttpConstant.Personal.CREATE, req -> {
            State.User u = req.requireUser();
            String type = req.get("target_name");
            if (type.isEmpty()) {
                throw new Api.ApiError(1, "target_name is empty");
            }
            State.Room room = state.openRoom(u, req.get("title"));
            synchronized (p) {
                p.personalRooms.put(room.id, type);
            }
            JsonObject link = new JsonObject();
            link.addProperty("version", 1);
            link.addProperty("liveid", room.id);
            link.addProperty("sn", "personal_" + room.id);
            JsonObject data = new JsonObject();
            data.addProperty("room_id", room.id);
            data.addProperty("liveid", room.id);
            data.addProperty("target_name", type);
            data.addProperty("topic", req.get("topic"));
            data.addProperty("title", room.title);
            data.add("link", link);
            return data;
        });
        s.api.on(HttpConstant.Personal.LIVE_STOP_INFO, req -> {
            req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (p) {
                for (String[] stat : p.roomStats.getOrDefault(req.get("room_id"), new ArrayList<>())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("desc", stat[0]);
                    item.addProperty("value", stat[1]);
                    list.add(item);
                }
            }
            JsonObject base = new JsonObject();
            base.add("list", list);
            JsonObject data = new JsonObject();
            data.add("base", base);
            return data;
        });
        return p;
    }

    /** A user as the encounter lists give them. */
    private static JsonObject userItem(State.User user) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", user.uid);
        item.addProperty("nickname", user.nickname);
        item.addProperty("avatar", user.avatar);
        item.addProperty("liveid", "0");
        return item;
    }
}
