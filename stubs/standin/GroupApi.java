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
    }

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
