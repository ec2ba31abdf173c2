/*
 * Stand-in for the app's knight-group endpoints (not the real service): the knight groups (name,
 * level, colonel, deputy colonels, members, declaration, who may join: everyone at once or on
 * application), applying to one group or to all that recruit, the group a user belongs to, the
 * leaders' settings, the colonel's changes to members (remove, hand the group over, deputy
 * colonels), the hall's ranking of the groups by members, the group's arrival log and each user's
 * favourite anchors (up to three, searched for by name), and the group's privileges by its level.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KnightGroupApi {
    /** How many deputy colonels a group may have. */
    public static final int DEPUTY_LIMIT = 2;
    /** A knight group. */
    /** The privileges of a knight group: name, the group level that unlocks it. */
    static final Object[][] PRIVILEGES = {
            {"骑士团徽章", 1},
            {"专属进场特效", 2},
            {"团专属礼物", 3},
    };

    public static final class Group {
        public int id;
        public String name;
        public int level = 1;
        public String colonel;
        public final Set<String> deputies = new LinkedHashSet<>();
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> applicants = new LinkedHashSet<>();
        public String announce = "";
        /** 0: everyone joins at once; 1 and 2: by application (level or spending asked). */
        public int applyButtonType;
        public String level_limit = "0";
        public String consume_limit = "0";
        /** The arrival log, newest first. */
        public final List<Arrival> arrivals = new ArrayList<>();
    }

    /** Members coming to an anchor's room together (an arrival); with sponsorIn the first user invited the rest. */
    public static final class Arrival {
        public int id;
        public String anchorAvatar = "";
        public final List<String> users = new ArrayList<>();
        public boolean sponsorIn;
        public boolean success;
        public String time = "";
        /** 1: anchor room, 2: party room, 3: friends room. */
        public int roomType = 1;
    }

    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** Each user's favourite anchors in slot order: the uids (free slots left out). */
    public final Map<String, List<String>> lovedAnchors = new LinkedHashMap<>();
    private int nextId = 1;

    /** Creates a group led by colonel (as the create page on the web does). */
    public synchronized Group create(String colonel, String name, int applyButtonType) {
        Group g = new Group();
        g.id = nextId++;
        g.name = name;
        g.colonel = colonel;
        g.applyButtonType = applyButtonType;
        g.members.add(colonel);
        groups.put(g.id, g);
        return g;
    }

    /** Logs an arrival of uids (the first the sponsor when sponsorIn) for group g, as the newest. */
    public synchronized Arrival arrive(Group g, int roomType, boolean success, String time, boolean sponsorIn, String... uids) {
        Arrival a = new Arrival();
        a.id = nextId++;
        a.roomType = roomType;
        a.success = success;
        a.time = time;
        a.sponsorIn = sponsorIn;
        a.users.addAll(java.util.Arrays.asList(uids));
        g.arrivals.add(0, a);
        return a;
    }

    /** The group uid belongs to, or null. */
    public synchronized Group groupOf(String uid) {
        for (Group g : groups.values()) {
            if (g.members.contains(uid)) {
                return g;
            }
        }
        return null;
    }

    static KnightGroupApi register(StandIns s) {
        KnightGroupApi k = new KnightGroupApi();
        s.api.on("/Knight/Club/getMyClubInfo", req -> {
            Group g = k.groupOf(req.requireUser().uid);
            JsonObject data = new JsonObject();
            data.add("clubInfo", g == null ? JsonNull.INSTANCE : clubInfo(g));
            return data;
        });
        s.api.on("/Knight/Club/getClubSettings", req -> {
            req.requireUser();
            Group g = k.require(req.getInt("club_id", 0));
            synchronized (k) {
                JsonObject data = new JsonObject();
                data.add("knightClub", clubInfo(g));
                data.addProperty("memberCount", g.members.size());
                data.addProperty("deputyBossCount", g.deputies.size());
                data.addProperty("applyButtonType", g.applyButtonType);
                data.addProperty("applyCount", g.applicants.size());
                data.addProperty("applyRequirement", requirement(g));
                return data;
            }
        });
        s.api.on("/Knight/ClubMember/applyForAddKnight", req -> {
            String uid = req.requireUser().uid;
            Group g = k.require(req.getInt("club_id", 0));
            return k.apply(g, uid);
        });
        s.api.on("/Knight/ClubMember/getBatchApplyForAddKnightList", req -> {
            String uid = req.requireUser().uid;
            int offset = Math.max(0, req.getInt("offset", 0));
            int limit = Math.max(1, req.getInt("limit", 20));
            String keyword = req.get("keyword").trim();
            List<Group> open = k.recruiting(uid, keyword);
            JsonArray list = new JsonArray();
            synchronized (k) {
                for (int i = offset; i < Math.min(open.size(), offset + limit); i++) {
                    Group g = open.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("clubId", g.id);
                    o.addProperty("clubName", g.name);
                    o.addProperty("icon", s.api.base() + "/img/knight" + g.id + ".png");
                    o.addProperty("applyRequirement", requirement(g));
                    o.addProperty("declaration", g.announce);
                    o.addProperty("clubMembers", g.members.size());
                    o.addProperty("clubMembersTotal", 50);
                    o.addProperty("applyStatus", g.applicants.contains(uid) ? 1 : 0);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("offset", Math.min(open.size(), offset + limit));
            data.addProperty("more", offset + limit < open.size());
            data.add("list", list);
            return data;
        });
        s.api.on("/Knight/ClubMember/batchApplyForAddKnight", req -> {
            String uid = req.requireUser().uid;
            int count = 0;
            for (Group g : k.recruiting(uid, "")) {
                synchronized (k) {
                    if (g.applyButtonType != 0 && g.applicants.add(uid)) {
                        count++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            data.addProperty("toast", "已向" + count + "个骑士团提交申请");
            return data;
        });
        s.api.on("/Knight/Club/getBelongInfo", req -> {
            String uid = req.requireUser().uid;
            Group g = k.groupOf(uid);
            if (g == null) {
                throw new Api.ApiError(1308, "你还没有加入骑士团");
            }
            synchronized (k) {
                JsonObject data = new JsonObject();
                data.add("clubInfo", clubInfo(g));
                JsonObject my = new JsonObject();
                my.addProperty("role", uid.equals(g.colonel) ? 1 : g.deputies.contains(uid) ? 2 : 0);
                data.add("my", my);
                return data;
            }
        });
        s.api.on("/Knight/Club/getPrivilegeList", req -> {
            String uid = req.requireUser().uid;
            Group g = k.groupOf(uid);
            if (g == null || g.id != req.getInt("club_id", 0)) {
                throw new Api.ApiError(1308, "已不是团成员");
            }
            JsonArray list = new JsonArray();
            synchronized (k) {
                for (Object[] p : PRIVILEGES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", (String) p[0]);
                    o.addProperty("icon", s.api.base() + "/img/knight_privilege_" + p[1] + ".png");
                    o.addProperty("unlocked", g.level >= (Integer) p[1]);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.api.on("/Knight/Club/setAnnounce", req -> {
            Group g = k.managed(req.requireUser().uid, req.getInt("club_id", 0));
            synchronized (k) {
                g.announce = req.get("announce").trim();
            }
            return new JsonObject();
        });
        s.api.on("/Knight/Club/setJoinCondition", req -> {
            Group g = k.managed(req.requireUser().uid, req.getInt("club_id", 0));
            synchronized (k) {
                g.applyButtonType = req.getInt("apply_button_type", 0);
                g.level_limit = req.get("level");
                g.consume_limit = req.get("consume");
            }
            return new JsonObject();
        });
        s.api.on("/Knight/ClubMember/getMemberList", req -> {
            Group g = k.managed(req.requireUser().uid, req.getInt("club_id", 0));
            int offset = Math.max(0, req.getInt("offset", 0));
            int limit = Math.max(1, req.getInt("limit", 20));
            JsonArray list = new JsonArray();
            int total;
            synchronized (k) {
                List<String> uids = new ArrayList<>(g.members);
                uids.remove(g.colonel);
                total = uids.size();
                for (int i = offset; i < Math.min(total, offset + limit); i++) {
                    State.User m = s.state.user(uids.get(i));
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", Integer.parseInt(m.uid));
                    o.addProperty("nickname", m.nickname);
                    o.addProperty("avatar", m.avatar == null ? "" : m.avatar);
                    o.addProperty("role", g.deputies.contains(m.uid) ? 2 : 0);
                    list.add(o);
                }
            }
            JsonObject members = new JsonObject();
            members.add("list", list);
            members.addProperty("offset", Math.min(total, offset + limit));
            members.addProperty("more", offset + limit < total);
            JsonObject data = new JsonObject();
            data.add("members", members);
            data.addProperty("deputyCount", g.deputies.size());
            data.addProperty("deputyLimit", DEPUTY_LIMIT);
            return data;
        });
        for (String action : new String[]{"removeMember", "transfer", "setDeputy", "cancelDeputy"}) {
            s.api.on("/Knight/ClubMember/" + action, req -> {
                String uid = req.requireUser().uid;
                Group g = k.groupOf(uid);
                String member = req.get("uid");
                synchronized (k) {
                    if (g == null || !uid.equals(g.colonel)) {
                        throw new Api.ApiError(1304, "只有团长可以操作");
                    }
                    if (!g.members.contains(member) || member.equals(uid)) {
                        throw new Api.ApiError(1305, "TA不在骑士团中");
                    }
                    switch (action) {
                        case "removeMember":
                            g.members.remove(member);
                            g.deputies.remove(member);
                            break;
                        case "transfer":
                            g.deputies.remove(member);
                            g.colonel = member;
                            break;
                        case "setDeputy":
                            if (g.deputies.size() >= DEPUTY_LIMIT) {
                                throw new Api.ApiError(1306, "副团长已满");
                            }
                            g.deputies.add(member);
                            break;
                        default:
                            g.deputies.remove(member);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("toast", "操作成功");
                return data;
            });
        }
        s.api.on("/Knight/Club/getGroupHall", req -> {
            List<Group> all;
            synchronized (k) {
                all = new ArrayList<>(k.groups.values());
            }
            all.sort((a, b) -> b.members.size() - a.members.size());
            JsonArray rank = new JsonArray();
            for (int i = 0; i < all.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("rank", i + 1);
                o.addProperty("clubId", all.get(i).id);
                o.addProperty("clubName", all.get(i).name);
                o.addProperty("score", all.get(i).members.size());
                rank.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("offset", 0);
            data.add("rankData", rank);
            return data;
        });
        s.api.on("/Knight/Befall/getBefallLog", req -> {
            Group g = k.groupOf(req.requireUser().uid);
            int offset = Math.max(0, req.getInt("offset", 0));
            int limit = Math.max(1, req.getInt("limit", 20));
            JsonArray list = new JsonArray();
            int total;
            synchronized (k) {
                List<Arrival> all = g == null ? new ArrayList<>() : g.arrivals;
                total = all.size();
                for (int i = offset; i < Math.min(total, offset + limit); i++) {
                    Arrival a = all.get(i);
                    JsonArray users = new JsonArray();
                    for (String uid : a.users) {
                        State.User u = s.state.user(uid);
                        JsonObject o = new JsonObject();
                        o.addProperty("uid", Integer.parseInt(u.uid));
                        o.addProperty("avatar", u.avatar == null ? "" : u.avatar);
                        users.add(o);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.id);
                    o.addProperty("authorAvatar", a.anchorAvatar);
                    o.addProperty("sponsorIn", a.sponsorIn);
                    o.add("userinfoList", users);
                    o.addProperty("befallSuccess", a.success);
                    o.addProperty("addtime", a.time);
                    o.addProperty("roomType", a.roomType);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", String.valueOf(Math.min(total, offset + limit)));
            data.addProperty("more", offset + limit < total);
            return data;
        });
        s.api.on("/Knight/Club/getLovedAuthorListV2", req -> {
            String uid = req.requireUser().uid;
            JsonArray list = new JsonArray();
            synchronized (k) {
                for (String anchor : k.lovedAnchors.getOrDefault(uid, new ArrayList<>())) {
                    list.add(s.state.userJson(s.state.user(anchor), null, s.api.base()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("lovedAuthorListV2", list);
            return data;
        });
        s.api.on("/Knight/Club/setLovedAuthorListV2", req -> {
            String uid = req.requireUser().uid;
            List<String> anchors = new ArrayList<>();
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(req.get("lovedAuthorList")).getAsJsonArray()) {
                String id = e.getAsJsonObject().get("id").getAsString();
                if (!id.isEmpty()) {
                    if (s.state.user(id) == null) {
                        throw new Api.ApiError(1310, "主播不存在");
                    }
                    anchors.add(id);
                }
            }
            if (anchors.size() > 3) {
                throw new Api.ApiError(1311, "最多只能添加3个心仪主播哦");
            }
            synchronized (k) {
                k.lovedAnchors.put(uid, anchors);
            }
            return new JsonObject();
        });
        s.api.on("/Knight/Club/searchLoveAuthor", req -> {
            req.requireUser();
            String keyword = req.get("keyword").trim();
            JsonArray authors = new JsonArray();
            synchronized (s.state) {
                for (State.User u : s.state.users.values()) {
                    if (!keyword.isEmpty() && (u.uid.equals(keyword) || (u.nickname != null && u.nickname.contains(keyword)))) {
                        authors.add(s.state.userJson(u, null, s.api.base()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("authorList", authors);
            data.add("publicRoomList", new JsonArray());
            return data;
        });
        s.api.on("/Knight/Club/getKnightStatus", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", 0);
            data.addProperty("popup", 1);
            return data;
        });
        s.api.on("/Knight/Club/reportKnightStatus", req -> new JsonObject());
        s.api.on("/Knight/Club/getBanner", req -> {
            JsonObject data = new JsonObject();
            data.add("cards", new JsonArray());
            return data;
        });
        return k;
    }

    private synchronized Group require(int id) throws Api.ApiError {
        Group g = groups.get(id);
        if (g == null) {
            throw new Api.ApiError(1301, "骑士团不存在");
        }
        return g;
    }

    /** The group id, which uid must lead (colonel or deputy colonel). */
    private synchronized Group managed(String uid, int id) throws Api.ApiError {
        Group g = require(id);
        if (!uid.equals(g.colonel) && !g.deputies.contains(uid)) {
            throw new Api.ApiError(1302, "只有团长和副团长可以设置");
        }
        return g;
    }

    /** The groups uid may apply to (uid in none), whose name holds keyword. */
    private synchronized List<Group> recruiting(String uid, String keyword) {
        List<Group> out = new ArrayList<>();
        if (groupOf(uid) != null) {
            return out;
        }
        for (Group g : groups.values()) {
            if (keyword.isEmpty() || g.name.contains(keyword) || String.valueOf(g.id).equals(keyword)) {
                out.add(g);
            }
        }
        return out;
    }

    private synchronized JsonObject apply(Group g, String uid) throws Api.ApiError {
        if (groupOf(uid) != null) {
            throw new Api.ApiError(1303, "你已经加入了骑士团");
        }
        JsonObject data = new JsonObject();
        if (g.applyButtonType == 0) {
            g.members.add(uid);
            g.applicants.remove(uid);
            data.addProperty("joined", true);
            data.addProperty("toast", "已加入" + g.name);
        } else {
            g.applicants.add(uid);
            data.addProperty("joined", false);
            data.addProperty("toast", "申请已提交");
        }
        return data;
    }

    private static String requirement(Group g) {
        switch (g.applyButtonType) {
            case 1:
                return "用户等级" + g.level_limit + "级以上";
            case 2:
                return "消费" + g.consume_limit + "以上";
            default:
                return "所有人可加入";
        }
    }

    private static JsonObject clubInfo(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("clubId", g.id);
        o.addProperty("clubName", g.name);
        o.addProperty("clubLevel", g.level);
        return o;
    }
}
