/*
 * Stand-in for the app's virtual PK endpoints (not the real service): the random expedition a
 * viewer buys into an anchor's room (its paid choices, the three CHOICES unless a test puts up
 * others, paying for one in coins, and the expedition's progress and messages), and the notices
 * the expedition page scrolls. An expedition holds its seat in the anchor's room for an hour: the
 * occupied list of a room gives
 * those holding seats there, and the asking user's seats in other rooms. Each anchor's room also
 * has a guard seat: invading it costs INVADE_COST beans (coins) or shells, as paid (payType 64: shells), and takes POWER of the occupant's health;
 * an empty or expired seat, or one whose health runs out, goes to the invader for an hour. The
 * notice of the current edition (/VirtualPk/notice), as put up with notice. The user's virtual PK
 * page lists its PAGES as tabs (/VirtualPk/info), each with its red dot (/VirtualPk/list: a seat or an
 * expedition of the user's running; /VirtualPk/history: one ended or taken); an occupier's expedition
 * dialog its EXPEDITION_TABS (/VirtualPk/virtualGuardInfo: the rooms to invade, the seats held, the
 * random expedition and its rules page).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VirtualPkApi {
    /** The paid choices of a random expedition: id, name, price in coins, invasions it buys. */
    static final Object[][] CHOICES = {
            {"1", "小远征", 100, 3},
            {"2", "中远征", 500, 5},
            {"3", "大远征", 1000, 10},
    };

    private static final long SEAT_SECONDS = 3600;

    /** The pages of the user's virtual PK (/VirtualPk/info): name, action type, page, position. */
    static final String[][] PAGES = {
            {"守护", "guard", "/web/virtualpk/guard.html", "left"},
            {"竞技场", "arena", "/web/virtualpk/arena.html", "center"},
            {"远征", "expedition", "/web/virtualpk/expedition.html", "right"},
    };

    /** The tabs of an occupier's expedition dialog (/VirtualPk/virtualGuardInfo): name, type, side, page. */
    static final String[][] EXPEDITION_TABS = {
            {"远征", "invade", "left", null},
            {"占领", "invadeHistory", "left", null},
            {"随机远征", "random", "right", null},
            {"活动说明", "h5", "right", "/web/virtualpk/expedition_rule.html"},
    };

    /** A bought expedition: the invasions it buys, those done, and its messages. */
    public static final class Expedition {
        public long start;
        public int invadeNum;
        public int currentNum;
        public final List<JsonObject> messages = new ArrayList<>();
    }

    static final long INVADE_COST = 200;
    static final long CON_TOTAL = 300;
    static final long POWER = 100;
    static final String INVADE_GIFT = "guard_invade";

    /** The occupant of an anchor's guard seat: until when, and the health left. */
    public static final class Seat {
        public String uid;
        public long endTime;
        public long conNow;
    }

    /** The notice of the virtual PK's current edition (null: none), as the operator put it up. */
    private JsonObject notice;

    /** Puts up the current edition's notice: its title, text, page and the edition's dates. */
    public synchronized void notice(String title, String message, String url, String start, String end) {
        notice = new JsonObject();
        notice.addProperty("type", 1);
        notice.addProperty("title", title);
        notice.addProperty("message", message);
        notice.addProperty("url", url);
        notice.addProperty("buttonMessage", "查看详情");
        notice.addProperty("editionStart", start);
        notice.addProperty("editionEnd", end);
    }

    /** author: the anchor's guard seat. */
    public final Map<String, Seat> seats = new HashMap<>();

    /** The users whose guard seat an invader took. */
    public final java.util.Set<String> lostSeats = new java.util.HashSet<>();

    /** "uid/author": the expedition the user bought in that anchor's room. */
    public final Map<String, Expedition> expeditions = new HashMap<>();

    /** The paid choices on offer, as the operator put them up. */
    public volatile Object[][] choices = CHOICES;

    static VirtualPkApi register(StandIns s) {
        VirtualPkApi v = new VirtualPkApi();
        State state = s.state;
        s.api.on(HttpConstant.VirtualPK.RANDOM_EXPEDITION, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("invade", v.expeditions.containsKey(u.uid + "/" + req.get("author")));
            }
            data.addProperty("invadeBannerLeft", "");
            data.addProperty("invadeBannerRight", "");
            data.addProperty("doubleExpNotice", "");
            JsonArray list = new JsonArray();
            for (Object[] c : v.choices) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (String) c[0]);
                o.addProperty("name", (String) c[1]);
                o.addProperty("amount", (Integer) c[2]);
                o.addProperty("invadeNum", (Integer) c[3]);
                o.addProperty("icon", s.api.base() + "/img/expedition" + c[0] + ".png");
                o.addProperty("topImage", s.api.base() + "/img/expedition_top" + c[0] + ".png");
                o.addProperty("message", "随机入侵" + c[3] + "个直播间");
                o.addProperty("buttonMessage", "开始远征"); // the summary puts the price before it
                o.add("showRewardList", new JsonArray());
                list.add(o);
            }
            data.add("invadePayConfigList", list);
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.PAYMENT, req -> {
            State.User u = req.requireUser();
            Object[] choice = null;
            for (Object[] c : v.choices) {
                if (c[0].equals(req.get("payId"))) {
                    choice = c;
                }
            }
            String author = req.get("author");
            if (choice == null || state.user(author) == null) {
                throw new Api.ApiError(2301, "远征不存在");
            }
            long price = (Integer) choice[2];
            JsonObject first = new JsonObject();
            synchronized (state) {
                String key = u.uid + "/" + author;
                if (v.expeditions.containsKey(key)) {
                    throw new Api.ApiError(2302, "远征进行中");
                }
                long balance = state.balances.getOrDefault(u.uid, 0L);
                if (balance < price) {
                    throw new Api.ApiError(2303, "余额不足");
                }
                state.balances.put(u.uid, balance - price);
                Expedition e = new Expedition();
                e.invadeNum = (Integer) choice[3];
                e.currentNum = 1;
                e.start = System.currentTimeMillis() / 1000;
                first.addProperty("time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
                first.addProperty("message", u.nickname + "开始了" + choice[1]);
                first.addProperty("level", 0);
                first.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                e.messages.add(first);
                v.expeditions.put(key, e);
            }
            return first;
        });
        s.api.on(HttpConstant.VirtualPK.RANDOM_EXPEDITION_INVADE, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                Expedition e = v.expeditions.get(u.uid + "/" + req.get("author"));
                if (e == null) {
                    throw new Api.ApiError(2301, "远征不存在");
                }
                data.addProperty("currentNum", e.currentNum);
                data.addProperty("invadeNum", e.invadeNum);
                data.addProperty("endInvade", e.currentNum >= e.invadeNum);
                JsonArray list = new JsonArray();
                e.messages.forEach(list::add);
                data.add("invadeMessageList", list);
            }
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.OCCUPIED_USERS, req -> {
            req.requireUser();
            String author = req.get("author");
            String asker = req.get("uid");
            long now = System.currentTimeMillis() / 1000;
            JsonArray current = new JsonArray();
            JsonArray other = new JsonArray();
            synchronized (state) {
                for (Map.Entry<String, Expedition> e : v.expeditions.entrySet()) {
                    String[] key = e.getKey().split("/");
                    long expires = e.getValue().start + SEAT_SECONDS;
                    boolean here = key[1].equals(author);
                    if (expires <= now || !here && !key[0].equals(asker)) {
                        continue;
                    }
                    State.User u = state.user(key[0]);
                    JsonObject seat = new JsonObject();
                    seat.addProperty("uid", u.uid);
                    seat.addProperty("nickname", u.nickname);
                    seat.addProperty("avatar", State.url(s.api.base(), u.avatar));
                    seat.addProperty("level", u.level);
                    seat.addProperty("expireTime", expires);
                    String liveId = "";
                    for (State.Room r : state.rooms.values()) {
                        if (r.living && r.author.equals(key[1])) {
                            liveId = r.id;
                        }
                    }
                    seat.addProperty("liveId", liveId);
                    (here ? current : other).add(seat);
                }
            }
            JsonObject data = new JsonObject();
            data.add("currentAuthor", current);
            data.add("otherAuthor", other);
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.PK_MESSAGE, req -> {
            req.requireUser();
            synchronized (state) {
                return v.seatMessage(s, req.get("author"));
            }
        });
        s.api.on(HttpConstant.VirtualPK.SUBMIT_GUARD_INVADE, req -> {
            State.User u = req.requireUser();
            String author = req.get("receiver");
            if (state.user(author) == null) {
                throw new Api.ApiError(2301, "主播不存在");
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject data = new JsonObject();
            synchronized (state) {
                Seat seat = v.seats.get(author);
                boolean held = seat != null && seat.endTime > now;
                if (held && seat.uid.equals(u.uid)) {
                    throw new Api.ApiError(2304, "你已占领该守护位");
                }
                // paid with shells (payType 64) or beans, which are the coins
                Map<String, Long> purse = "64".equals(req.get("payType")) ? s.wallet.shellBalances : state.balances;
                long balance = purse.getOrDefault(u.uid, 0L);
                if (balance < INVADE_COST) {
                    throw new Api.ApiError(2303, "余额不足");
                }
                purse.put(u.uid, balance - INVADE_COST);
                if (held) {
                    seat.conNow -= POWER;
                }
                if (!held || seat.conNow <= 0) {
                    if (held) {
                        v.lostSeats.add(seat.uid);
                    }
                    seat = new Seat();
                    seat.uid = u.uid;
                    seat.endTime = now + SEAT_SECONDS;
                    seat.conNow = CON_TOTAL;
                    v.seats.put(author, seat);
                }
                data.add("occupyMessage", v.seatMessage(s, author));
            }
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.GUARD_INVADE, req -> {
            State.User u = req.requireUser();
            String type = req.get("type");
            long now = System.currentTimeMillis() / 1000;
            List<State.Room> rooms = new ArrayList<>();
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (State.Room r : state.rooms.values()) {
                    Seat seat = v.seats.get(r.author);
                    boolean mine = seat != null && seat.endTime > now && seat.uid.equals(u.uid);
                    if (r.living && !r.author.equals(u.uid) && ("follow".equals(type)
                            ? state.following(u.uid).contains(r.author) : !"occupy".equals(type) || mine)) {
                        rooms.add(r);
                    }
                }
                rooms.sort((a, b) -> Long.compare(b.watches, a.watches));
                for (State.Room r : rooms) {
                    State.User a = state.user(r.author);
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", a.uid);
                    o.addProperty("liveId", r.id);
                    o.addProperty("nickname", a.nickname);
                    o.addProperty("avatar", State.url(s.api.base(), a.avatar));
                    o.addProperty("currentHeat", r.watches);
                    o.addProperty("charmLevel", a.level);
                    Seat seat = v.seats.get(r.author);
                    o.addProperty("status", seat != null && seat.endTime > now ? 1 : 0);
                    if (seat != null && seat.endTime > now) {
                        State.User d = state.user(seat.uid);
                        JsonObject defend = new JsonObject();
                        defend.addProperty("defendUid", d.uid);
                        defend.addProperty("avatar", State.url(s.api.base(), d.avatar));
                        defend.addProperty("levelStr", "Lv." + d.level);
                        defend.addProperty("isMystery", false);
                        o.add("defendInfo", defend);
                    }
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("liveInfoList", list);
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.VIRTUAL_NOTICE, req -> {
            synchronized (v) {
                return v.notice == null ? new JsonObject() : v.notice.deepCopy();
            }
        });
        s.api.on(HttpConstant.VirtualPK.PK_INFO, req -> {
            req.requireUser();
            JsonArray tabs = new JsonArray();
            for (String[] p : PAGES) {
                JsonObject tab = new JsonObject();
                tab.addProperty("tabName", p[0]);
                tab.addProperty("actionType", p[1]);
                tab.addProperty("tabType", "h5");
                tab.addProperty("url", s.api.base() + p[2]);
                tab.addProperty("position", p[3]);
                tabs.add(tab);
            }
            JsonObject data = new JsonObject();
            data.add("tab", tabs);
            data.add("side", new JsonArray());
            data.addProperty("background", s.api.base() + "/img/virtualpk_bg.png");
            return data;
        });
        s.api.on(HttpConstant.VirtualPK.VIRTUAL_GUARD_INFO, req -> {
            req.requireUser();
            if (state.user(req.get("queryUid")) == null) {
                throw new Api.ApiError(2301, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("left", new JsonArray());
            data.add("right", new JsonArray());
            for (String[] t : EXPEDITION_TABS) {
                JsonObject tab = new JsonObject();
                tab.addProperty("tabName", t[0]);
                tab.addProperty("tabType", t[1]);
                tab.addProperty("actionType", t[1]);
                if (t[3] != null) {
                    tab.addProperty("url", s.api.base() + t[3]);
                }
                data.getAsJsonArray(t[2]).add(tab);
            }
            return data;
        });
        // The red dots of the virtual PK page's tabs (by action type): what the user has running
        // (list: a guard seat held, an expedition under way) and what ended (history: a seat taken
        // from the user, an expedition done or run out).
        s.api.on(HttpConstant.VirtualPK.PK_LIST, req -> v.dots(state, req.requireUser().uid, true));
        s.api.on(HttpConstant.VirtualPK.PK_HISTORY, req -> v.dots(state, req.requireUser().uid, false));
        s.api.on(HttpConstant.VirtualPK.PK_SETTINGS, req -> {
            JsonArray notices = new JsonArray();
            notices.add("远征可随机入侵其他直播间");
            return notices;
        });
        return v;
    }

    /** The pages marked for the user: with something running (running), else with something ended (guard, expedition). */
    private JsonObject dots(State state, String uid, boolean running) {
        long now = System.currentTimeMillis() / 1000;
        boolean guard;
        boolean expedition = false;
        synchronized (state) {
            guard = !running && lostSeats.contains(uid);
            for (Seat seat : seats.values()) {
                guard |= uid.equals(seat.uid) && (seat.endTime > now) == running;
            }
            for (Map.Entry<String, Expedition> e : expeditions.entrySet()) {
                Expedition x = e.getValue();
                boolean over = x.currentNum >= x.invadeNum || x.start + SEAT_SECONDS <= now;
                expedition |= e.getKey().startsWith(uid + "/") && over != running;
            }
        }
        // only the pages marked: the app merges both answers into one map, the later winning
        JsonObject data = new JsonObject();
        if (guard) {
            data.addProperty("guard", true);
        }
        if (expedition) {
            data.addProperty("expedition", true);
        }
        return data;
    }

    /** The guard seat of an anchor's room as the invade dialog reads it (a PKMessage). */
    private JsonObject seatMessage(StandIns s, String author) {
        JsonObject m = new JsonObject();
        Seat seat = seats.get(author);
        boolean held = seat != null && seat.endTime > System.currentTimeMillis() / 1000;
        m.addProperty("isEmpty", !held);
        m.addProperty("giftAmount", INVADE_COST);
        m.addProperty("invadeGiftId", INVADE_GIFT);
        if (held) {
            State.User u = s.state.user(seat.uid);
            m.addProperty("uid", u.uid);
            m.addProperty("nickname", u.nickname);
            m.addProperty("avatar", State.url(s.api.base(), u.avatar));
            m.addProperty("gender", u.gender);
            m.addProperty("levelStr", "Lv." + u.level);
            m.addProperty("conNow", seat.conNow);
            m.addProperty("conTotal", CON_TOTAL);
            m.addProperty("conProgress", seat.conNow * 100 / CON_TOTAL);
            m.addProperty("endTime", seat.endTime);
        }
        return m;
    }
}
