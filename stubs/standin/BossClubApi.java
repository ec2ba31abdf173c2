/*
 * Stand-in for the app's boss club endpoints (not the real service): the boss club of each room
 * (its members and the anchor each joined for), joining it for coins, leaving it, the page a room's
 * club shows (its level from the month's takings), the privileges and the day and month ranking of the rooms by what their clubs took in
 * (a room's name and icon from the plain lives or the p_rooms, with its club's level); a room's boss rank: its
 * club's members by what each gave the club, each with his member level by it (a level table), as the club page gives a member his.
 * The wish an anchor makes in a room (a gift and how many, running a day) and the room's running wishes.
 * A club's tasks of the day (/BossClub/getClubTask): the three members who gave most today, and each task's progress.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BossClubApi {
    /** What joining a boss club costs, in coins. */
    public static final long JOIN_COST = 520;
    /** The month's takings that raise a club by one level. */
    static final long LEVEL_SCORE = 5200;
    /** The privileges of a boss club, each unlocked for its members: name and description. */
    static final String[][] PRIVILEGES = {
            {"专属标识", "老板团成员专属标识"},
            {"进场特效", "进入房间时的专属特效"},
            {"群聊", "加入老板团群聊"},
    };

    /** room id: member uid: the anchor uid the member joined for. */
    public final Map<String, Map<String, String>> members = new HashMap<>();
    /** room id: the coins its club took in today (the day ranking) and this month. */
    public final Map<String, Long> dayScores = new HashMap<>();
    public final Map<String, Long> monthScores = new HashMap<>();
    /** room id: the name its manager gave the club (else 老板团). */
    public final Map<String, String> clubNames = new HashMap<>();
    /** room id: anchor uid: the wish the anchor made in the room (a gift and how many, for a day). */
    public final Map<String, Map<String, JsonObject>> wishes = new HashMap<>();
    static final long WISH_SECONDS = 86400;
    /** room id: member uid: the coins the member gave the club today (joining). */
    public final Map<String, Map<String, Long>> dayGiven = new HashMap<>();
    /** room id: member uid: the coins the member gave the club in all (the boss rank). */
    public final Map<String, Map<String, Long>> given = new HashMap<>();
    /** The member levels: a level's name by the coins given to the club it starts at (level 1 from 0). */
    public final TreeMap<Long, String> memberLevels = new TreeMap<>(Map.of(0L, "青铜", 1000L, "白银", 3000L, "黄金", 10000L, "钻石"));
    /** The club tasks of a day: content, reward, target, and what counts (the club's takings, or members who gave). */
    static final Object[][] TASKS = {
            {"今日团收入达到" + LEVEL_SCORE + "豆", "完成可得团积分+100", LEVEL_SCORE, "takings"},
            {"今日3位成员为团贡献", "完成可得团积分+50", 3L, "givers"},
    };

    static BossClubApi register(StandIns s) {
        BossClubApi b = new BossClubApi();
        State state = s.state;
        s.api.on("/BossClub/getPrivilegeList", req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomId");
            boolean member = b.isMember(roomId, u.uid);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (int i = 0; i < PRIVILEGES.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", i + 1);
                p.addProperty("name", PRIVILEGES[i][0]);
                p.addProperty("desc", PRIVILEGES[i][1]);
                p.addProperty("icon", s.api.base() + "/img/privilege" + (i + 1) + ".png");
                p.addProperty("level", 1);
                p.addProperty("lockStatus", member ? 1 : 2);
                list.add(p);
            }
            data.add("list", list);
            JsonArray anchors = new JsonArray();
            for (String uid : req.get("authorIds").split(",")) {
                State.User a = state.user(uid.trim());
                if (a != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", a.uid);
                    o.addProperty("nickname", a.nickname);
                    o.addProperty("avatar", a.avatar);
                    anchors.add(o);
                }
            }
            data.add("authorInfoList", anchors);
            data.addProperty("cost", JOIN_COST);
            data.addProperty("ruleUrl", s.api.base() + "/web/share/banner/ssr/2021/pBossTeamRule/");
            data.addProperty("status", member ? 2 : 0);
            return data;
        });
        s.api.on("/BossClub/Member/join", req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomId");
            String anchor = req.get("uid");
            if (roomId.isEmpty() || state.user(anchor) == null || anchor.equals(u.uid)) {
                throw new Api.ApiError(2201, "不能加入该老板团");
            }
            synchronized (state) {
                if (b.isMember(roomId, u.uid)) {
                    throw new Api.ApiError(2203, "你已经是老板团成员");
                }
                long balance = state.balances.getOrDefault(u.uid, 0L);
                if (balance < JOIN_COST) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                state.balances.put(u.uid, balance - JOIN_COST);
                b.members.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(u.uid, anchor);
                b.dayScores.merge(roomId, JOIN_COST, Long::sum);
                b.dayGiven.computeIfAbsent(roomId, k -> new HashMap<>()).merge(u.uid, JOIN_COST, Long::sum);
                b.given.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).merge(u.uid, JOIN_COST, Long::sum);
                b.monthScores.merge(roomId, JOIN_COST, Long::sum);
            }
            return new JsonObject();
        });
        s.api.on("/BossClub/Member/delete", req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                Map<String, String> m = b.members.get(req.get("roomId"));
                if (m == null || m.remove(u.uid) == null) {
                    throw new Api.ApiError(2204, "你不是该老板团成员");
                }
            }
            return new JsonObject();
        });
        s.api.on("/BossClub/getPageClubInfo", req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomId");
            JsonObject data = new JsonObject();
            synchronized (state) {
                State.Room room = state.rooms.get(roomId);
                data.addProperty("roomName", room != null ? room.title : req.get("roomName"));
                data.addProperty("roomIcon", room != null ? room.image : req.get("roomIcon"));
                data.addProperty("clubName", b.clubNames.getOrDefault(roomId, "老板团"));
                data.addProperty("memberNum", b.members.getOrDefault(roomId, Map.of()).size());
                data.addProperty("rankNum", String.valueOf(b.rank(b.monthScores, roomId)));
                long score = b.monthScores.getOrDefault(roomId, 0L);
                JsonObject level = new JsonObject();
                level.addProperty("level", 1 + score / LEVEL_SCORE);
                level.addProperty("scoreLeft", score);
                level.addProperty("scoreRight", (1 + score / LEVEL_SCORE) * LEVEL_SCORE);
                data.add("clubLevelData", level);
                data.addProperty("isAuthor", room != null && u.uid.equals(room.author));
                boolean member = b.isMember(roomId, u.uid);
                data.addProperty("isMember", member);
                if (member) {
                    JsonObject info = new JsonObject();
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", u.uid);
                    user.addProperty("nickname", u.nickname);
                    user.addProperty("avatar", u.avatar);
                    info.add("userInfo", user);
                    info.add("memberLevelData", b.memberLevel(b.given.getOrDefault(roomId, Map.of()).getOrDefault(u.uid, 0L)));
                    info.addProperty("status", 2);
                    data.add("memberInfo", info);
                }
            }
            return data;
        });
        s.api.on("/BossClub/Member/isMember", req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomId");
            JsonObject data = new JsonObject();
            synchronized (state) {
                State.Room room = state.rooms.get(roomId);
                boolean member = b.isMember(roomId, u.uid);
                data.addProperty("isAuthor", room != null && u.uid.equals(room.author));
                data.addProperty("isMember", member);
                data.addProperty("status", member ? 1 : 2);
            }
            return data;
        });
        s.api.on("/BossClub/setClubName", req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomId");
            String name = req.get("name").trim();
            String host; // a party room's owner is its host
            synchronized (s.prooms) {
                host = s.prooms.rooms.containsKey(roomId) ? s.prooms.rooms.get(roomId).host : null;
            }
            synchronized (state) {
                State.Room room = state.rooms.get(roomId);
                if (!u.uid.equals(room != null ? room.author : host)) {
                    throw new Api.ApiError(2205, "只有房主可以修改");
                }
                if (name.isEmpty()) {
                    throw new Api.ApiError(2206, "名称不能为空");
                }
                b.clubNames.put(roomId, name);
            }
            return new JsonObject();
        });
        s.api.on("/BossClub/Member/setAuthorTask", req -> {
            State.User u = req.requireUser();
            String type = req.get("type");
            long target;
            try {
                target = Long.parseLong(req.get("targetNum"));
            } catch (NumberFormatException e) {
                target = 0;
            }
            if (!type.equals("giftNum") && !type.equals("amount") || target < 1 || req.get("roomId").isEmpty()) {
                throw new Api.ApiError(1001, "心愿设置有误");
            }
            b.wish(req.get("roomId"), u.uid, type, target, req.get("giftId"), req.get("giftName"), req.get("giftIcon"));
            return new JsonObject();
        });
        s.api.on("/BossClub/Wish/getAuthorWishList", req -> {
            req.requireUser();
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            synchronized (state) {
                String liveId = req.get("liveId");
                String roomId = state.rooms.values().stream().filter(r -> r.author.equals(req.get("authorId")))
                        .map(r -> r.id).findFirst().orElse(liveId);
                List<JsonObject> running;
                synchronized (b) {
                    running = new ArrayList<>(b.wishes.getOrDefault(b.wishes.containsKey(liveId) ? liveId : roomId, Map.of()).values());
                }
                for (JsonObject wish : running) {
                    long left = wish.get("endTime").getAsLong() - now;
                    State.User anchor = state.user(wish.get("authorUid").getAsString());
                    if (left <= 0 || anchor == null) {
                        continue;
                    }
                    JsonObject item = wish.deepCopy();
                    item.addProperty("leftTime", left);
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", anchor.uid);
                    user.addProperty("nickname", anchor.nickname);
                    user.addProperty("avatar", State.url(s.api.base(), anchor.avatar));
                    item.add("userInfo", user);
                    item.add("seatInfo", new JsonObject());
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("more", false);
            data.addProperty("offset", list.size());
            return data;
        });
        s.api.on("/BossClub/getMyClubList", req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (Map.Entry<String, Map<String, String>> e : b.members.entrySet()) {
                    if (!e.getValue().containsKey(u.uid)) {
                        continue;
                    }
                    State.Room room = state.rooms.get(e.getKey());
                    JsonObject o = new JsonObject();
                    o.addProperty("roomId", e.getKey());
                    o.addProperty("roomName", room != null ? room.title : "");
                    o.addProperty("roomIcon", room != null ? room.image : "");
                    o.addProperty("status", 2);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", list.size());
            data.addProperty("more", false);
            return data;
        });
        // The club's tasks tab: today's three who gave most and each task's progress.
        s.api.on("/BossClub/getClubTask", req -> {
            req.requireUser();
            String roomId = req.get("roomId");
            JsonArray top = new JsonArray();
            JsonArray tasks = new JsonArray();
            synchronized (state) {
                Map<String, Long> given = b.dayGiven.getOrDefault(roomId, Map.of());
                List<String> givers = new ArrayList<>(given.keySet());
                givers.sort((x, y) -> Long.compare(given.get(y), given.get(x)));
                for (String uid : givers.subList(0, Math.min(3, givers.size()))) {
                    State.User g = state.user(uid);
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", g.uid);
                    user.addProperty("nickname", g.nickname);
                    user.addProperty("avatar", State.url(s.api.base(), g.avatar));
                    JsonObject rank = new JsonObject();
                    rank.add("userInfo", user);
                    top.add(rank);
                }
                for (int i = 0; i < TASKS.length; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("taskIcon", s.api.base() + "/img/club_task" + (i + 1) + ".png");
                    t.addProperty("content", (String) TASKS[i][0]);
                    t.addProperty("addScoreContent", (String) TASKS[i][1]);
                    t.addProperty("nowNum", TASKS[i][3].equals("takings") ? b.dayScores.getOrDefault(roomId, 0L) : given.size());
                    t.addProperty("num", (Long) TASKS[i][2]);
                    tasks.add(t);
                }
            }
            JsonObject top3 = new JsonObject();
            top3.add("rankInfo", top);
            JsonObject data = new JsonObject();
            data.add("top3", top3);
            data.add("bossRoomTaskProcessList", tasks);
            return data;
        });
        s.api.on("/BossClub/Rank/getRoomDayRank", req -> b.rankPage(s, b.dayScores, req));
        s.api.on("/BossClub/Rank/getRoomMonthRank", req -> b.rankPage(s, b.monthScores, req));
        // A room's boss rank: its club's members, who gave most first, a page (offset, limit) at a time.
        s.api.on("/BossClub/Rank/getRoomBossRank", req -> {
            req.requireUser();
            int offset = Math.max(0, req.getInt("offset", 0));
            int limit = Math.max(1, req.getInt("limit", 20));
            JsonArray list = new JsonArray();
            List<String> bosses;
            synchronized (state) {
                Map<String, Long> gave = b.given.getOrDefault(req.get("roomId"), Map.of());
                bosses = new ArrayList<>(b.members.getOrDefault(req.get("roomId"), Map.of()).keySet());
                bosses.sort((x, y) -> Long.compare(gave.getOrDefault(y, 0L), gave.getOrDefault(x, 0L)));
                for (int i = offset; i < Math.min(bosses.size(), offset + limit); i++) {
                    State.User m = state.user(bosses.get(i));
                    JsonObject user = new JsonObject();
                    user.addProperty("uid", m.uid);
                    user.addProperty("nickname", m.nickname);
                    user.addProperty("avatar", State.url(s.api.base(), m.avatar));
                    user.addProperty("status", 1);
                    JsonObject item = new JsonObject();
                    item.add("userInfo", user);
                    item.add("memberLevelData", b.memberLevel(gave.getOrDefault(m.uid, 0L)));
                    item.addProperty("pos", i + 1);
                    item.addProperty("score", String.valueOf(gave.getOrDefault(m.uid, 0L)));
                    item.addProperty("scoreStr", String.valueOf(gave.getOrDefault(m.uid, 0L)));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("rankInfo", list);
            data.addProperty("offset", offset + list.size());
            data.addProperty("more", offset + list.size() < bosses.size());
            return data;
        });
        return b;
    }

    /** The anchor's wish in the room: type giftNum (target gifts of giftId) or amount (target coins), for a day. */
    public synchronized void wish(String roomId, String uid, String type, long target, String giftId, String giftName, String giftIcon) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject wish = new JsonObject();
        wish.addProperty("id", roomId + "-" + uid + "-" + now);
        wish.addProperty("authorUid", uid);
        wish.addProperty("roomId", roomId);
        wish.addProperty("type", type);
        wish.addProperty("targetNum", target);
        wish.addProperty("num", 0);
        wish.addProperty("giftId", giftId);
        wish.addProperty("giftName", giftName);
        wish.addProperty("giftIcon", giftIcon);
        wish.addProperty("taskContent", type.equals("amount") ? "收到" + target + "豆" : "收到" + target + "个" + giftName);
        wish.addProperty("beginTime", now);
        wish.addProperty("endTime", now + WISH_SECONDS);
        wishes.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(uid, wish);
    }

    /** A member's level from the coins he gave the club: its number and name, his score and the next level's. */
    JsonObject memberLevel(long score) {
        JsonObject level = new JsonObject();
        level.addProperty("level", memberLevels.headMap(score, true).size());
        level.addProperty("name", memberLevels.floorEntry(score).getValue());
        level.addProperty("score", score);
        Long next = memberLevels.higherKey(score);
        level.addProperty("nextScore", next != null ? next : score);
        return level;
    }

    boolean isMember(String roomId, String uid) {
        Map<String, String> m = members.get(roomId);
        return m != null && m.containsKey(uid);
    }

    private List<String> ranked(Map<String, Long> scores) {
        List<String> rooms = new ArrayList<>(scores.keySet());
        rooms.sort((x, y) -> Long.compare(scores.get(y), scores.get(x)));
        return rooms;
    }

    private int rank(Map<String, Long> scores, String roomId) {
        return ranked(scores).indexOf(roomId) + 1;
    }

    private JsonObject rankPage(StandIns s, Map<String, Long> scores, Api.Request req) {
        State state = s.state;
        int offset = Math.max(0, req.getInt("offset", 0));
        int limit = Math.max(1, req.getInt("limit", 20));
        JsonArray list = new JsonArray();
        List<String> rooms;
        synchronized (state) {
            rooms = ranked(scores);
            for (int i = offset; i < Math.min(rooms.size(), offset + limit); i++) {
                String id = rooms.get(i);
                State.Room room = state.rooms.get(id);
                ProomApi.Room proom = s.prooms.rooms.get(id); // a club's room is most often a p_room
                JsonObject info = new JsonObject();
                info.addProperty("roomId", id);
                info.addProperty("roomName", room != null ? room.title : proom != null ? proom.name : "");
                info.addProperty("roomIcon", room != null ? room.image : proom != null ? (proom.cover != null ? proom.cover
                        : State.url(s.api.base(), state.user(proom.host).avatar)) : "");
                info.addProperty("memberNum", members.getOrDefault(id, Map.of()).size());
                JsonObject level = new JsonObject();
                level.addProperty("level", 1 + monthScores.getOrDefault(id, 0L) / LEVEL_SCORE);
                JsonObject item = new JsonObject();
                item.add("roomInfo", info);
                item.add("clubLevelData", level);
                item.addProperty("score", scores.get(id));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("rankInfo", list);
        data.addProperty("offset", offset + list.size());
        data.addProperty("more", offset + list.size() < rooms.size());
        return data;
    }
}
