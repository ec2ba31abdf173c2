/*
 * Stand-in for the app's group-chat endpoints (not the real service), as the group-chat kit's
 * network actions call them (com.bralefen.qchatkit.AppServerNetUtils): groups with an owner,
 * admins (three at most), members, members who may not speak, and join applications. Members go
 * out as {uid, nickname, avatar, role} (role 0 member, 1 owner, 2 admin).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupApi {
    public static final int MAX_ADMINS = 3;
    public static final int FORBID = 100;
    public static final int LIFT = 200;

    public static class Group {
        public String gid;
        public String name;
        public String owner;
        /** whether the owner must accept who applies to join */
        public boolean verify;
        /** member uid to role, in joining order */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final Set<String> banned = new LinkedHashSet<>();
        public final Set<String> applies = new LinkedHashSet<>();
        /** member uid to when the member last spoke (ms); absent: never */
        public final Map<String, Long> lastSpoke = new LinkedHashMap<>();
        /** what was said, in order: {uid, text} */
        public final List<String[]> messages = new ArrayList<>();
    }

    static final long DAY = 24L * 3600 * 1000;

    private final State state;
    public final Map<String, Group> groups = new LinkedHashMap<>();

    private GroupApi(State state) {
        this.state = state;
    }

    /** A test's or the seed's own call: a group owned by owner, with these plain members. */
    public synchronized Group createGroup(String owner, String name, boolean verify, String... members) {
        Group g = new Group();
        g.gid = state.newId();
        g.name = name;
        g.owner = owner;
        g.verify = verify;
        g.members.put(owner, 1);
        for (String m : members) {
            g.members.put(m, 0);
        }
        groups.put(g.gid, g);
        return g;
    }

    static GroupApi register(StandIns s) {
        GroupApi groups = new GroupApi(s.state);
        Api api = s.api;
        String base = HttpConstant.SCHEME + HttpConstant.GROUP_CHAT_HOST;

        api.on(base + "/group/getInfo", req -> {
            req.requireUser();
            synchronized (groups) {
                Group g = groups.group(req.get("gid"));
                JsonObject o = new JsonObject();
                o.addProperty("gid", Long.parseLong(g.gid));
                o.addProperty("name", g.name);
                o.addProperty("avatar", "");
                o.addProperty("type", 0);
                o.add("members", groups.json(g, g.members.keySet()));
                return o;
            }
        });
        api.on(base + "/group/getMembers", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.memberOf(req.get("gid"), u);
                JsonObject o = new JsonObject();
                o.add("members", groups.json(g, g.members.keySet()));
                return o;
            }
        });
        api.on(base + "/group/getForbiddenList", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.memberOf(req.get("gid"), u);
                JsonObject o = new JsonObject();
                o.add("members", groups.json(g, g.banned));
                return o;
            }
        });
        // status FORBID takes the members' voice, LIFT gives it back; owner and admins only, on plain members.
        api.on(base + "/group/changeForbiddenStatus", req -> {
            State.User u = req.requireUser();
            int status = req.getInt("status", 0);
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, false);
                for (String uid : groups.uids(req.get("uids"), g)) {
                    if (g.members.get(uid) != 0) {
                        throw new Api.ApiError(3110, "群主和管理员不能被禁言");
                    }
                    if (status == FORBID) {
                        g.banned.add(uid);
                    } else if (status == LIFT) {
                        g.banned.remove(uid);
                    } else {
                        throw new Api.ApiError(1, "bad status");
                    }
                }
                return new JsonObject();
            }
        });
        api.on(base + "/group/grantAdmin", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, true);
                List<String> uids = groups.uids(req.get("uids"), g);
                long admins = g.members.values().stream().filter(r -> r == 2).count();
                if (admins + uids.size() > MAX_ADMINS) {
                    throw new Api.ApiError(3111, "管理员已满");
                }
                for (String uid : uids) {
                    if (g.members.get(uid) == 0) {
                        g.members.put(uid, 2);
                        g.banned.remove(uid);
                    }
                }
                return new JsonObject();
            }
        });
        api.on(base + "/group/recoverAdmin", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, true);
                for (String uid : groups.uids(req.get("uids"), g)) {
                    if (g.members.get(uid) == 2) {
                        g.members.put(uid, 0);
                    }
                }
                return new JsonObject();
            }
        });
        api.on(base + "/group/kick", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, false);
                for (String uid : groups.uids(req.get("uids"), g)) {
                    if (g.members.get(uid) != 0 && !g.owner.equals(u.uid)) {
                        throw new Api.ApiError(3112, "不能移出群主或管理员");
                    }
                    if (!uid.equals(g.owner)) {
                        g.members.remove(uid);
                        g.banned.remove(uid);
                    }
                }
                return new JsonObject();
            }
        });
        // Members by when they last spoke: level 4 within three days, 3 a week, 2 a month, 1 longer
        // or never; the one who spoke last within three days is the most active ("first"); plain
        // members silent for three days, a week, a month are listed for removal.
        api.on(base + "/group/activeList", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.memberOf(req.get("gid"), u);
                long now = System.currentTimeMillis();
                String first = null;
                long firstAt = now - 3 * DAY;
                for (Map.Entry<String, Long> e : g.lastSpoke.entrySet()) {
                    if (g.members.containsKey(e.getKey()) && e.getValue() > firstAt) {
                        first = e.getKey();
                        firstAt = e.getValue();
                    }
                }
                JsonObject o = new JsonObject();
                String[] names = {"active_1", "active_2", "active_3", "active_4"};
                JsonArray[] levels = new JsonArray[4];
                JsonArray[] silent = {new JsonArray(), new JsonArray(), new JsonArray()};
                for (int i = 0; i < 4; i++) {
                    levels[i] = new JsonArray();
                }
                JsonArray firstList = new JsonArray();
                for (String uid : g.members.keySet()) {
                    Long at = g.lastSpoke.get(uid);
                    long quiet = at == null ? Long.MAX_VALUE : now - at;
                    int level = quiet < 3 * DAY ? 4 : quiet < 7 * DAY ? 3 : quiet < 30 * DAY ? 2 : 1;
                    JsonObject m = groups.activeMember(uid, level, uid.equals(first));
                    levels[level - 1].add(m);
                    if (uid.equals(first)) {
                        firstList.add(m);
                    }
                    if (g.members.get(uid) == 0 && level < 4) {
                        silent[quiet >= 30 * DAY ? 2 : quiet >= 7 * DAY ? 1 : 0].add(m);
                    }
                }
                o.add("first", list(firstList));
                for (int i = 0; i < 4; i++) {
                    o.add(names[i], list(levels[i]));
                }
                o.add("not_send_three_days", list(silent[0]));
                o.add("not_send_a_week", list(silent[1]));
                o.add("not_send_a_month", list(silent[2]));
                return o;
            }
        });
        // The group by gid, else the one that author owns. join_check 2: joined; 1: waiting for
        // the owner; errno 3105: a member already.
        api.on(base + "/group/applyJoin", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = req.get("gid").isEmpty() ? groups.ownedBy(req.get("author")) : groups.group(req.get("gid"));
                if (g.members.containsKey(u.uid)) {
                    throw new Api.ApiError(3105, "已在群中");
                }
                int joinCheck;
                if (g.verify) {
                    g.applies.add(u.uid);
                    joinCheck = 1;
                } else {
                    g.members.put(u.uid, 0);
                    joinCheck = 2;
                }
                // the app reads join_check from the data (the kit's join action) and from the
                // envelope itself (the fans-group list's request), so it goes in both
                JsonObject data = new JsonObject();
                data.addProperty("join_check", joinCheck);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("errno", 0);
                envelope.addProperty("errmsg", "");
                envelope.addProperty("time", System.currentTimeMillis() / 1000);
                envelope.addProperty("join_check", joinCheck);
                envelope.add("data", data);
                StandIns.log(req.method + " " + req.path + " -> 0");
                return new Api.Reply(200, "application/json; charset=utf-8",
                        envelope.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        // A member's text into the group; one who may not speak is refused.
        api.on(base + "/group/send", req -> {
            State.User u = req.requireUser();
            String content = req.get("content");
            synchronized (groups) {
                Group g = groups.memberOf(req.get("gid"), u);
                if (g.banned.contains(u.uid)) {
                    throw new Api.ApiError(3106, "你已被禁言");
                }
                if (content.trim().isEmpty()) {
                    throw new Api.ApiError(1, "内容为空");
                }
                long now = System.currentTimeMillis();
                g.messages.add(new String[]{u.uid, content});
                g.lastSpoke.put(u.uid, now);
                JsonObject o = new JsonObject();
                o.addProperty("msgid", Long.parseLong(groups.state.newId()));
                o.addProperty("msgtime", now);
                return o;
            }
        });
        // Who waits to join the groups that the user owns or helps run.
        api.on(base + "/group/getApplyList", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                JsonArray a = new JsonArray();
                for (Group g : groups.groups.values()) {
                    Integer role = g.members.get(u.uid);
                    if (role == null || role == 0) {
                        continue;
                    }
                    for (String uid : g.applies) {
                        State.User user = groups.state.user(uid);
                        JsonObject m = new JsonObject();
                        m.addProperty("uid", Long.parseLong(uid));
                        m.addProperty("nickname", user == null ? uid : user.nickname);
                        m.addProperty("avatar", user == null || user.avatar == null ? "" : user.avatar);
                        m.addProperty("gid", Long.parseLong(g.gid));
                        m.addProperty("group_name", g.name);
                        a.add(m);
                    }
                }
                return list(a);
            }
        });
        api.on(base + "/group/acceptJoin", req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, false);
                if (!g.applies.remove(req.get("uid"))) {
                    throw new Api.ApiError(3107, "申请不存在");
                }
                g.members.put(req.get("uid"), 0);
                return new JsonObject();
            }
        });
        api.on(HttpConstant.GroupChat.REFUSE_JOIN_GROUP, req -> {
            State.User u = req.requireUser();
            synchronized (groups) {
                Group g = groups.managedBy(req.get("gid"), u, false);
                if (!g.applies.remove(req.get("uid"))) {
                    throw new Api.ApiError(3107, "申请不存在");
                }
                return new JsonObject();
            }
        });
        return groups;
    }

    private Group group(String gid) throws Api.ApiError {
        Group g = groups.get(gid);
        if (g == null) {
            throw new Api.ApiError(3100, "群不存在");
        }
        return g;
    }

    private Group ownedBy(String owner) throws Api.ApiError {
        for (Group g : groups.values()) {
            if (g.owner.equals(owner)) {
                return g;
            }
        }
        throw new Api.ApiError(3100, "群不存在");
    }

    private Group memberOf(String gid, State.User u) throws Api.ApiError {
        Group g = group(gid);
        if (!g.members.containsKey(u.uid)) {
            throw new Api.ApiError(3104, "不在群中");
        }
        return g;
    }

    private Group managedBy(String gid, State.User u, boolean ownerOnly) throws Api.ApiError {
        Group g = memberOf(gid, u);
        int role = g.members.get(u.uid);
        if (role != 1 && (ownerOnly || role != 2)) {
            throw new Api.ApiError(3103, "没有权限");
        }
        return g;
    }

    private List<String> uids(String list, Group g) throws Api.ApiError {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            String uid = s.trim();
            if (!uid.isEmpty()) {
                if (!g.members.containsKey(uid)) {
                    throw new Api.ApiError(3104, "不在群中");
                }
                out.add(uid);
            }
        }
        return out;
    }

    /** A test's or the seed's own call: uid spoke in the group at time (ms). */
    public synchronized void spoke(String gid, String uid, long time) {
        groups.get(gid).lastSpoke.put(uid, time);
    }

    private static JsonObject list(JsonArray members) {
        JsonObject o = new JsonObject();
        o.add("list", members);
        return o;
    }

    private JsonObject activeMember(String uid, int level, boolean first) {
        State.User user = state.user(uid);
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("nickname", user == null ? uid : user.nickname);
        m.addProperty("avatar", user == null || user.avatar == null ? "" : user.avatar);
        m.addProperty("liveid", "");
        JsonObject mark = new JsonObject();
        mark.addProperty("level", level);
        mark.addProperty("isActiveFirst", first);
        JsonObject ext = new JsonObject();
        ext.add("active_mark", mark);
        m.add("extends", ext);
        return m;
    }

    private JsonArray json(Group g, Iterable<String> uids) {
        JsonArray a = new JsonArray();
        for (String uid : uids) {
            State.User user = state.user(uid);
            JsonObject m = new JsonObject();
            m.addProperty("uid", Long.parseLong(uid));
            m.addProperty("nickname", user == null ? uid : user.nickname);
            m.addProperty("avatar", user == null || user.avatar == null ? "" : user.avatar);
            m.addProperty("role", g.members.getOrDefault(uid, 0));
            a.add(m);
        }
        return a;
    }
}
