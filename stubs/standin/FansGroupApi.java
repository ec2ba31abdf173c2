/*
 * Stand-in for the app's fans-group endpoints (not the real service): each anchor's fans group
 * (the stand-ins' State.clubs, keyed by the anchor's uid), its members and when each membership
 * ends, the join that costs the signed-in user coins, the names of the group's nine VIP seats and
 * the members the anchor puts in them (/Club/Vip/getVipList lists the nine seats; the seat setting
 * finds members by name or uid, /Club/Vip/searchClubMemberList), and
 * what the anchor does to members (make one the colonel or take the title back, remove one, remind
 * one to renew), and the group's name and notice; the groups a user is in (/Club/getMyJoinedClubList,
 * with whether some membership of the user's has ended); the group's privileges
 * (/ClubPrivileges/getList), those a running member holds at the group's level marked status 1.
 * A running member signs in once a day (/ClubSign/sign, getSignInfo); the days signed open the
 * accompany gift BOXES (/ClubSign/getInfo), each taken once (getAward). The group's targets for the
 * month (/ClubTask/getTaskListV2): its members, the anchor's followers and today's sign-ins.
 */
package standin;

import com.bralefen.fansgroup.beanv2.FansGroupPriceBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FansGroupApi {
    /** The privileges of a fans group: id, name, what it gives, the group level it comes with. */
    static final Object[][] PRIVILEGES = {
            {1, "粉丝徽章", "聊天时显示粉丝团徽章", 1},
            {2, "进场提醒", "进入直播间时主播可见", 1},
            {3, "专属弹幕", "发送粉丝团专属弹幕", 3},
            {4, "头像框", "粉丝团专属头像框", 5},
    };
    /** anchor uid: member uid: when the membership ends (seconds). */
    public final Map<String, Map<String, Long>> expiries = new HashMap<>();
    /** anchor uid: the names of the VIP seats 1 to 9 (index 0 is seat 1). */
    public final Map<String, String[]> vipNames = new HashMap<>();
    /** anchor uid: the members in the VIP seats 1 to 9 (index 0 is seat 1; null when empty). */
    public final Map<String, String[]> vipSeats = new HashMap<>();
    /** anchor uid: the uid of the group's colonel. */
    public final Map<String, String> colonels = new HashMap<>();
    /** anchor uid: the notice the group's card shows. */
    public final Map<String, String> notices = new HashMap<>();
    /** anchor uid: the members reminded to renew. */
    public final Map<String, java.util.Set<String>> reminded = new HashMap<>();
    /** The accompany gift boxes: the days of sign-in that open one, its title and what it holds. */
    static final Object[][] BOXES = {{1, "陪伴1天", "粉丝团徽章卡"}, {3, "陪伴3天", "进场特效卡"}, {7, "陪伴7天", "专属弹幕卡"}};
    /** "anchor/member": the days (yyyy-MM-dd) the member signed in to the group. */
    public final Map<String, java.util.Set<String>> signDays = new HashMap<>();
    /** "anchor/member": the indexes of the BOXES the member opened. */
    public final Map<String, java.util.Set<Integer>> opened = new HashMap<>();

    static FansGroupApi register(StandIns s) {
        FansGroupApi f = new FansGroupApi();
        State state = s.state;
        s.api.on("/Club/Vip/updateVipName", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            int position = req.getInt("position", 0);
            String name = req.get("name").trim();
            if (!u.uid.equals(anchor)) {
                throw new Api.ApiError(2301, "只有主播可以修改会员名称");
            }
            if (position < 1 || position > 9 || name.isEmpty()) {
                throw new Api.ApiError(2302, "参数错误");
            }
            synchronized (f) {
                f.vipNames.computeIfAbsent(anchor, k -> new String[9])[position - 1] = name;
            }
            JsonObject data = new JsonObject();
            data.addProperty("toast", "修改成功");
            return data;
        });
        s.api.on("/Club/Vip/updateUser", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            int position = req.getInt("position", 0);
            String member = req.get("uid");
            long now = System.currentTimeMillis() / 1000;
            if (!u.uid.equals(anchor)) {
                throw new Api.ApiError(2301, "只有主播可以设置会员");
            }
            synchronized (state) {
                State.Circle c = state.clubs.get(anchor);
                Long end = f.expiries.getOrDefault(anchor, new HashMap<>()).get(member);
                if (c == null || !c.members.contains(member) || end != null && end <= now) {
                    throw new Api.ApiError(2303, "该用户不是粉丝团成员");
                }
                if (position < 1 || position > 9) {
                    throw new Api.ApiError(2302, "参数错误");
                }
                String[] seats = f.vipSeats.computeIfAbsent(anchor, k -> new String[9]);
                for (int i = 0; i < 9; i++) {
                    if (member.equals(seats[i])) {
                        seats[i] = null;
                    }
                }
                seats[position - 1] = member;
            }
            JsonObject data = new JsonObject();
            data.addProperty("toast", "设置成功");
            return data;
        });
        s.api.on("/Club/Vip/removeUser", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            int position = req.getInt("position", 0);
            if (!u.uid.equals(anchor) || position < 1 || position > 9) {
                throw new Api.ApiError(2301, "只有主播可以移除会员");
            }
            synchronized (state) {
                f.vipSeats.computeIfAbsent(anchor, k -> new String[9])[position - 1] = null;
            }
            JsonObject data = new JsonObject();
            data.addProperty("toast", "已移除");
            return data;
        });
        s.api.on("/Club/Vip/getVipList", req -> {
            String anchor = req.get("anchor_uid");
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            synchronized (state) {
                String[] names = f.vipNames.getOrDefault(anchor, new String[9]);
                String[] seats = f.vipSeats.getOrDefault(anchor, new String[9]);
                Map<String, Long> ends = f.expiries.getOrDefault(anchor, new HashMap<>());
                for (int i = 0; i < 9; i++) {
                    JsonObject seat = new JsonObject();
                    seat.addProperty("position", i + 1);
                    seat.addProperty("name", names[i] == null ? "" : names[i]);
                    seat.addProperty("editable", true);
                    Long end = seats[i] == null ? null : ends.get(seats[i]);
                    State.User member = seats[i] == null ? null : state.user(seats[i]);
                    // a member whose membership has ended leaves the seat empty
                    if (member != null && (end == null || end > now)) {
                        JsonObject info = state.userJson(member, null, s.api.base());
                        info.addProperty("avatar_m", State.url(s.api.base(), member.avatar));
                        seat.add("user_info", info);
                    }
                    list.add(seat);
                }
            }
            JsonObject data = new JsonObject();
            data.add("club_vip_member", list);
            return data;
        });
        s.api.on("/Club/joinClub", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            if (state.user(anchor) == null || anchor.equals(u.uid)) {
                throw new Api.ApiError(2201, "不能加入该粉丝团");
            }
            FansGroupPriceBean price = FansGroupPriceBean.PRICE_BEAN;
            int day = Math.max(1, req.getInt("day", price.getDay()));
            long cost = (long) price.getAmount() * day / price.getDay();
            synchronized (state) {
                long balance = state.balances.getOrDefault(u.uid, 0L);
                if (balance < cost) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                state.balances.put(u.uid, balance - cost);
                f.club(state, anchor).members.add(u.uid);
            }
            long now = System.currentTimeMillis() / 1000;
            synchronized (f) {
                Map<String, Long> ends = f.expiries.computeIfAbsent(anchor, k -> new HashMap<>());
                ends.put(u.uid, Math.max(now, ends.getOrDefault(u.uid, now)) + day * 86400L);
            }
            JsonObject data = new JsonObject();
            data.addProperty("anchor_uid", anchor);
            data.addProperty("deduct_toast", "已扣除" + cost + "豆");
            return data;
        });
        s.api.on("/ClubPrivileges/getList", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor");
            long now = System.currentTimeMillis() / 1000;
            boolean member;
            synchronized (state) {
                State.Circle c = state.clubs.get(anchor);
                Long end = f.expiries.getOrDefault(anchor, new HashMap<>()).get(u.uid);
                member = c != null && c.members.contains(u.uid) && (end == null || end > now);
            }
            JsonArray list = new JsonArray();
            for (Object[] p : PRIVILEGES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (Integer) p[0]);
                o.addProperty("name", (String) p[1]);
                o.addProperty("detail", (String) p[2]);
                o.addProperty("level", (Integer) p[3]);
                o.addProperty("pic", s.api.base() + "/img/club_privilege" + p[0] + ".png");
                o.addProperty("url", s.api.base() + "/web/fansgroup/privilege.html?id=" + p[0]);
                // a member's group level is 1
                o.addProperty("status", member && (Integer) p[3] <= 1 ? 1 : 0);
                list.add(o);
            }
            return list;
        });
        s.api.on("/Club/getMyJoinedClubList", req -> {
            State.User u = req.requireUser();
            int start = Math.max(0, req.getInt("start", 0));
            int length = Math.max(1, req.getInt("length", 20));
            long now = System.currentTimeMillis() / 1000;
            java.util.List<State.Circle> joined = new java.util.ArrayList<>();
            boolean expired = false;
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (State.Circle c : state.clubs.values()) {
                    Long end = f.expiries.getOrDefault(c.owner, new HashMap<>()).get(u.uid);
                    if (c.members.contains(u.uid) && (end == null || end > now)) {
                        joined.add(c);
                    } else if (end != null && end <= now) {
                        expired = true;
                    }
                }
                for (int i = start; i < Math.min(joined.size(), start + length); i++) {
                    State.Circle c = joined.get(i);
                    State.User a = state.user(c.owner);
                    JsonObject club = new JsonObject();
                    club.addProperty("club_id", c.id);
                    club.addProperty("club_name", c.name);
                    club.addProperty("anchor_uid", c.owner);
                    club.addProperty("author_avatar", a == null ? "" : State.url(s.api.base(), a.avatar));
                    club.addProperty("level", 1);
                    club.addProperty("members", c.members.size());
                    club.addProperty("anchor_nickname", a == null ? "" : a.nickname);
                    Long end = f.expiries.getOrDefault(c.owner, new HashMap<>()).get(u.uid);
                    club.addProperty("expire_time", end == null ? 0 : end);
                    list.add(club);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("more", start + length < joined.size());
            data.addProperty("offset", Math.min(joined.size(), start + length));
            data.addProperty("is_have_expired", expired);
            return data;
        });
        s.api.on("/Club/getSimpleClubInfo", req -> {
            State.User u = req.requireUser();
            boolean member;
            synchronized (state) {
                State.Circle c = state.clubs.get(req.get("anchor_uid"));
                member = c != null && c.members.contains(u.uid);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isMember", member);
            data.addProperty("member_level", member ? 1 : 0);
            return data;
        });
        s.api.on("/Club/getMemberList", req -> f.memberList(state, req.get("anchor_uid"),
                Math.max(0, req.getInt("offset", 0)), Math.max(1, req.getInt("limit", 20)), ""));
        // the VIP seat setting's search: the members whose name or uid holds the key
        s.api.on("/Club/Vip/searchClubMemberList", req -> f.memberList(state, req.get("anchor_uid"),
                Math.max(0, req.getInt("start", 0)), Math.max(1, req.getInt("length", 20)), req.get("key").trim()));
        s.api.on("/Club/setColonel", req -> f.operate(state, req, (anchor, member) -> f.colonels.put(anchor, member)));
        s.api.on("/Club/cancelColonel", req -> f.operate(state, req, (anchor, member) -> f.colonels.remove(anchor, member)));
        s.api.on("/Club/removeMember", req -> f.operate(state, req, (anchor, member) -> {
            synchronized (state) {
                f.club(state, anchor).members.remove(member);
            }
            f.colonels.remove(anchor, member);
            f.expiries.getOrDefault(anchor, new HashMap<>()).remove(member);
        }));
        s.api.on("/Club/modifyClub", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            String name = req.get("club_name").trim();
            if (!u.uid.equals(anchor) && !u.uid.equals(f.colonels.get(anchor))) {
                throw new Api.ApiError(2303, "没有权限");
            }
            if (name.isEmpty()) {
                throw new Api.ApiError(2302, "参数错误");
            }
            synchronized (state) {
                f.club(state, anchor).name = name;
            }
            synchronized (f) {
                f.notices.put(anchor, req.get("club_notice").trim());
            }
            return new JsonObject();
        });
        s.api.on("/ClubSign/getSignInfo", req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (f) {
                data.addProperty("is_sign", f.signDays.getOrDefault(req.get("anchor_uid") + "/" + u.uid, Set.of()).contains(today()));
            }
            data.addProperty("score", SIGN_SCORE);
            return data;
        });
        s.api.on("/ClubSign/sign", req -> {
            State.User u = req.requireUser();
            String anchor = req.get("anchor_uid");
            if (!f.running(state, anchor, u.uid)) {
                throw new Api.ApiError(2305, "加入粉丝团后才能打卡");
            }
            synchronized (f) {
                if (!f.signDays.computeIfAbsent(anchor + "/" + u.uid, k -> new java.util.HashSet<>()).add(today())) {
                    throw new Api.ApiError(2306, "今天已经打过卡了");
                }
            }
            return new JsonObject();
        });
        s.api.on("/ClubSign/getInfo", req -> {
            State.User u = req.requireUser();
            String key = req.get("anchor_uid") + "/" + u.uid;
            JsonArray boxes = new JsonArray();
            int days;
            synchronized (f) {
                days = f.signDays.getOrDefault(key, Set.of()).size();
                for (int i = 0; i < BOXES.length; i++) {
                    boolean open = f.opened.getOrDefault(key, Set.of()).contains(i);
                    boolean reached = days >= (Integer) BOXES[i][0];
                    JsonObject box = new JsonObject();
                    box.addProperty("titleText", (String) BOXES[i][1]);
                    box.addProperty("pic", s.api.base() + "/img/club_box" + i + ".png");
                    box.addProperty("type", open ? "opened" : reached ? "canopen" : "closed");
                    box.addProperty("isGetAward", reached && !open ? 1 : 0);
                    box.addProperty("lightStatus", reached ? 1 : 0);
                    box.addProperty("clickToast", reached ? "" : "打卡" + BOXES[i][0] + "天可领取");
                    box.add("details", f.boxGifts(s, i));
                    boxes.add(box);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("text", "已陪伴" + days + "天");
            data.add("awardDetails", boxes);
            return data;
        });
        s.api.on("/ClubSign/getAward", req -> {
            State.User u = req.requireUser();
            String key = req.get("anchor_uid") + "/" + u.uid;
            synchronized (f) {
                int days = f.signDays.getOrDefault(key, Set.of()).size();
                java.util.Set<Integer> taken = f.opened.computeIfAbsent(key, k -> new java.util.HashSet<>());
                for (int i = 0; i < BOXES.length; i++) {
                    if (days >= (Integer) BOXES[i][0] && taken.add(i)) {
                        return f.boxGifts(s, i);
                    }
                }
            }
            throw new Api.ApiError(2307, "暂无可领取的奖励");
        });
        s.api.on("/ClubTask/getTaskListV2", req -> {
            req.requireUser();
            String anchor = req.get("anchor_uid");
            JsonArray tasks = new JsonArray();
            JsonArray top = new JsonArray();
            synchronized (state) {
                State.Circle c = state.clubs.get(anchor);
                java.util.List<String> members = c == null ? java.util.List.of() : new java.util.ArrayList<>(c.members);
                int signed = 0;
                synchronized (f) {
                    for (String m : members) {
                        signed += f.signDays.getOrDefault(anchor + "/" + m, Set.of()).contains(today()) ? 1 : 0;
                    }
                }
                tasks.add(task(s, "fan", "粉丝团成员", members.size(), 10));
                tasks.add(task(s, "follow", "关注主播", state.followers(anchor), 100));
                tasks.add(task(s, "user", "今日打卡成员", signed, 5));
                for (String m : members.subList(0, Math.min(3, members.size()))) {
                    State.User mu = state.user(m);
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", m);
                    o.addProperty("name", mu.nickname);
                    o.addProperty("pic", State.url(s.api.base(), mu.avatar));
                    top.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("taskDetail", "完成本月目标，粉丝团升级");
            data.addProperty("taskwarn", "");
            data.add("top", top);
            data.add("tasks", tasks);
            return data;
        });
        s.api.on("/Club/noticeMemberRenew", req -> f.operate(state, req,
                (anchor, member) -> f.reminded.computeIfAbsent(anchor, k -> new java.util.HashSet<>()).add(member)));
        return f;
    }

    /**
     * One of the anchor's operations on a member of the group: only the anchor (or the colonel, for
     * a removal or a reminder) may do it, and only to another member.
     */
    private JsonObject operate(State state, Api.Request req, java.util.function.BiConsumer<String, String> change) throws Api.ApiError {
        State.User u = req.requireUser();
        String anchor = req.get("anchor_uid");
        String member = req.get("member_uid");
        boolean byColonel = !req.path.endsWith("Colonel") && u.uid.equals(colonels.get(anchor));
        if (!u.uid.equals(anchor) && !byColonel) {
            throw new Api.ApiError(2303, "没有权限");
        }
        synchronized (state) {
            State.Circle c = state.clubs.get(anchor);
            if (c == null || !c.members.contains(member) || member.equals(u.uid)) {
                throw new Api.ApiError(2304, "TA不在粉丝团中");
            }
        }
        synchronized (this) {
            change.accept(anchor, member);
        }
        JsonObject data = new JsonObject();
        data.addProperty("toast", "操作成功");
        return data;
    }

    /** A page of the group's members (all of them for an empty key), as /Club/getMemberList lists them. */
    private JsonObject memberList(State state, String anchor, int offset, int limit, String key) {
        JsonArray list = new JsonArray();
        JsonObject club = new JsonObject();
        int total;
        synchronized (state) {
            State.Circle c = club(state, anchor);
            club.addProperty("club_id", c.id);
            club.addProperty("club_name", c.name);
            club.addProperty("anchor_uid", anchor);
            club.addProperty("level", 1);
            club.addProperty("members", c.members.size());
            String[] uids = c.members.stream().filter(uid -> uid.contains(key) || state.user(uid).nickname.contains(key))
                    .sorted().toArray(String[]::new);
            total = uids.length;
            for (int i = offset; i < Math.min(total, offset + limit); i++) {
                State.User m = state.user(uids[i]);
                JsonObject info = new JsonObject();
                info.addProperty("uid", m.uid);
                info.addProperty("nickname", m.nickname);
                info.addProperty("avatar", m.avatar == null ? "" : m.avatar);
                JsonObject member = new JsonObject();
                member.addProperty("uid", m.uid);
                member.add("user_info", info);
                member.addProperty("level", 1);
                synchronized (this) {
                    member.addProperty("expire_time", expiries.getOrDefault(anchor, new HashMap<>()).getOrDefault(m.uid, 0L));
                }
                list.add(member);
            }
        }
        JsonObject data = new JsonObject();
        data.add("club", club);
        data.add("list", list);
        data.addProperty("offset", Math.min(total, offset + limit));
        data.addProperty("more", offset + limit < total);
        return data;
    }

    /** The intimacy a day's sign-in gives. */
    static final int SIGN_SCORE = 10;

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    /** Whether the user's membership of the anchor's group runs. */
    private boolean running(State state, String anchor, String uid) {
        synchronized (state) {
            State.Circle c = state.clubs.get(anchor);
            Long end = expiries.getOrDefault(anchor, new HashMap<>()).get(uid);
            return c != null && c.members.contains(uid) && (end == null || end > System.currentTimeMillis() / 1000);
        }
    }

    /** What a gift box holds. */
    private JsonArray boxGifts(StandIns s, int box) {
        JsonObject gift = new JsonObject();
        gift.addProperty("name", (String) BOXES[box][2]);
        gift.addProperty("num", 1);
        gift.addProperty("pic", s.api.base() + "/img/club_box_gift" + box + ".png");
        JsonArray list = new JsonArray();
        list.add(gift);
        return list;
    }

    /** A target of the group for the month: done once its count reaches the total. */
    private static JsonObject task(StandIns s, String type, String title, long count, long total) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("title", title);
        t.addProperty("cnum", count);
        t.addProperty("total", total);
        t.addProperty("status", count >= total ? 1 : 0);
        t.addProperty("picurl", s.api.base() + "/img/club_task_" + type + ".png");
        t.addProperty("disable", false);
        return t;
    }

    /** The anchor's fans group, made when first asked for (call with the state held). */
    private State.Circle club(State state, String anchor) {
        State.Circle c = state.clubs.get(anchor);
        if (c == null) {
            c = new State.Circle();
            c.id = state.newId();
            c.owner = anchor;
            State.User a = state.user(anchor);
            c.name = (a == null ? anchor : a.nickname) + "的粉丝团";
            state.clubs.put(anchor, c);
        }
        return c;
    }

    /** The name of an anchor's VIP seat (1 to 9), or null. */
    public synchronized String vipName(String anchor, int position) {
        String[] names = vipNames.get(anchor);
        return names == null ? null : names[position - 1];
    }
}
