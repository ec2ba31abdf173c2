/*
 * Stand-in for the party part's endpoints (not the real service): each user's virtual image in the
 * hall, the parts each user owns or was given (the anchor's drawer messages) and the resource archives offered for preloading (zips it builds: the shared
 * image config and placeholder models), the encounter (xiehou): the people to meet, each swipe and who liked whom, and the personal
 * party room's types, opening, switch, stop and end-of-live figures. The records live here; tests fill them through the fields.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
    /**
     * gender ("M", "F"): its base figure in the shared image config: the model (doll), the preview scene, the idle
     * action, then its default parts. The preload list offers the config's archive and one for each of these, at
     * preloadVersion.
     */
    public final Map<String, List<String>> figures = new LinkedHashMap<>();
    public int preloadVersion = 1;
    /** Parts given to users, oldest first: {sender, receiver, part, part...}; the n-th (from 1) is message n of its receiver's drawer. */
    public final List<String[]> partGifts = new ArrayList<>();
    /** The messages (ids) whose parts were opened, and those whose parts were worn. */
    public final Set<String> readGifts = new HashSet<>();
    public final List<String> wornGifts = new ArrayList<>();
    /** Users who turned off receiving parts (their drawer's switch). */
    public final Set<String> partsRefused = new HashSet<>();

    private static final int PAGE = 20;
    /** Where the preload archives are served, each built from figures when asked. */
    private static final String ARCHIVES = "/res/virtual/";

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
                for (String name : p.archiveNames()) {
                    JsonObject unit = new JsonObject();
                    unit.addProperty("name", name);
                    unit.addProperty("fileName", name);
                    unit.addProperty("downloadUrl", s.api.base() + ARCHIVES + name + ".zip");
                    unit.addProperty("resourceVersion", p.preloadVersion);
                    // the config, models and scenes come first (weight 1): no image shows before them; actions and parts after
                    unit.addProperty("weight", name.equals("common") || p.figures.values().stream()
                            .anyMatch(f -> f.indexOf(name) == 0 || f.indexOf(name) == 1) ? 1 : 0);
                    JsonObject client = new JsonObject();
                    client.addProperty("android", 1);
                    unit.add("clientVersion", client);
                    list.add(unit);
                }
            }
            data.add("list", list);
            return data;
        });
        s.api.on(ARCHIVES, req -> {
            String file = req.path.substring(ARCHIVES.length());
            String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                synchronized (p) {
                    if (!p.archiveNames().contains(name)) {
                        return new Api.Reply(404, "text/plain", ("no archive " + file).getBytes(StandardCharsets.UTF_8));
                    }
                    if (name.equals("common")) {
                        zip.putNextEntry(new ZipEntry("common/common.json"));
                        zip.write(p.commonConfig().toString().getBytes(StandardCharsets.UTF_8));
                    } else if (p.figures.values().stream().anyMatch(f -> f.size() > 1 && f.get(1).equals(name))) {
                        JsonObject scene = new JsonObject(); // a scene's settings, as its config.json gives them
                        scene.addProperty("Name", name);
                        zip.putNextEntry(new ZipEntry(name + "/config.json"));
                        zip.write(scene.toString().getBytes(StandardCharsets.UTF_8));
                    } else { // a model, action or part: a placeholder mesh (the renderer's stand-in loads no model)
                        zip.putNextEntry(new ZipEntry(name + "/" + name + ".mesh"));
                        zip.write(("placeholder mesh " + name).getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Api.Reply(200, "application/zip", out.toByteArray());
        });
        s.api.on(HttpConstant.VirtualImage.MESSAGE_LIST, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            JsonObject data = new JsonObject();
            synchronized (p) {
                for (int i = p.partGifts.size() - 1; i >= 0 && list.size() < 30; i--) {
                    String[] gift = p.partGifts.get(i);
                    State.User sender = state.users.get(gift[0]);
                    if (gift[1].equals(u.uid)) {
                        JsonObject msg = new JsonObject();
                        msg.addProperty("id", String.valueOf(i + 1));
                        msg.addProperty("isRead", p.readGifts.contains(String.valueOf(i + 1)));
                        msg.addProperty("sender", gift[0]);
                        msg.addProperty("senderName", sender == null ? gift[0] : sender.nickname);
                        msg.addProperty("senderIcon", sender == null ? "" : State.url(s.api.base(), sender.avatar));
                        msg.addProperty("receiver", u.uid);
                        list.add(msg);
                    }
                }
                data.addProperty("allow", !p.partsRefused.contains(u.uid));
            }
            data.add("messageList", list);
            data.addProperty("showAllowConfig", true);
            return data;
        });
        s.api.on(HttpConstant.VirtualImage.RECEIVE_GOODS, req -> {
            String[] gift = p.giftOf(req.requireUser(), req.get("messageId"));
            JsonArray goods = new JsonArray();
            synchronized (p) {
                p.readGifts.add(req.get("messageId"));
            }
            for (int i = 2; i < gift.length; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("goodsId", gift[i]);
                item.addProperty("goodsName", gift[i]);
                item.addProperty("icon", s.api.base() + "/img/part_" + gift[i] + ".png");
                item.addProperty("sender", gift[0]);
                item.addProperty("receiver", gift[1]);
                goods.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("receiveGoods", goods);
            return data;
        });
        s.api.on(HttpConstant.VirtualImage.WEAR_NOTIFY, req -> {
            p.giftOf(req.requireUser(), req.get("messageId"));
            synchronized (p) {
                p.wornGifts.add(req.get("messageId"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.VirtualImage.ALLOW_SWITCH, req -> {
            State.User u = req.requireUser();
            synchronized (p) {
                if ("false".equals(req.get("allow"))) {
                    p.partsRefused.add(u.uid);
                } else {
                    p.partsRefused.remove(u.uid);
                }
            }
            return new JsonObject();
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
            synchronized (s.prooms) {
                s.prooms.rooms.remove(req.get("room_id")); // its party room is gone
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
            s.prooms.open(room.id, u.uid, room.title); // a party room, its owner on the host's seat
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

    /** The archives offered for preloading: the shared config ("common"), each figure's model, scene, action and parts, the parts given. */
    private Set<String> archiveNames() {
        Set<String> names = new LinkedHashSet<>();
        if (!figures.isEmpty()) {
            names.add("common");
        }
        figures.values().forEach(names::addAll);
        partGifts.forEach(g -> names.addAll(Arrays.asList(g).subList(2, g.length)));
        return names;
    }

    /** common/common.json: per gender its doll, scene, idle action (action_daiji) and default parts. */
    private JsonObject commonConfig() {
        JsonObject common = new JsonObject();
        figures.forEach((gender, f) -> {
            JsonObject bean = new JsonObject();
            bean.addProperty("gender", gender);
            bean.addProperty("dollID", f.get(0));
            bean.addProperty("senceID", f.get(1));
            JsonObject idle = new JsonObject();
            idle.addProperty("unit", f.get(2));
            idle.addProperty("duration", 3000);
            JsonObject action = new JsonObject();
            action.add("action_daiji", idle);
            bean.add("action", action);
            JsonArray wears = new JsonArray();
            f.subList(3, f.size()).forEach(wears::add);
            bean.add("default", wears);
            common.add(gender, bean);
        });
        return common;
    }

    /** The part gift of a message the user received; errno 1 for another's or none. */
    private synchronized String[] giftOf(State.User u, String messageId) throws Api.ApiError {
        int i;
        try {
            i = Integer.parseInt(messageId) - 1;
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= partGifts.size() || !partGifts.get(i)[1].equals(u.uid)) {
            throw new Api.ApiError(1, "消息不存在");
        }
        return partGifts.get(i);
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
