/*
 * Stand-in for the app's nearby endpoints (not the real service): "near" is the viewer's own city
 * (the profile's location). Nearby people are the other users of that city, newest active first,
 * with their last three dynamics, filtered by gender (1 men, 2 women) and, with status 1, to those
 * online (live now, or active in the last ten minutes); nearby lives are the rooms live in that
 * city, the latest started first, filtered by the anchor's gender. The nearby page and the
 * dynamics tab show the dynamics of the people near, newest first (the page's first one adds the
 * lives); the discovery page lays the lives out (the most watched third big, the rest small) with
 * the picture dynamics near. The square lists the people near, less those already shown, with a
 * greeting to send: a system one or one of the user's own (preset type 3); a send gives it as a
 * private message to push_num people near who have not had it yet, at most DAILY_SENDS a day; the
 * assistant's tip shows until closed. The nearby tab starts on the page the operator set (square or discover).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NearbyApi {
    private static final long ONLINE_SECONDS = 600;
    private static final int DAILY_SENDS = 5;
    private static final int[] PUSH_CONF = {5, 10, 20};
    private static final Map<String, String> SYSTEM_GREETINGS = new LinkedHashMap<>();

    static {
        SYSTEM_GREETINGS.put("1", "你好，我们离得很近，可以认识一下吗？");
        SYSTEM_GREETINGS.put("2", "嗨，同城的朋友，一起聊聊吧");
    }

    static void register(StandIns s) {
        State state = s.state;
        s.api.on(HttpConstant.Nearby.LIVES, req -> {
            State.User viewer = req.requireUser();
            int gender = req.getInt("gender", 0);
            List<State.Room> rooms = FeedApi.liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start));
            synchronized (state) {
                rooms.removeIf(r -> !near(viewer, state.user(r.author)) || !ofGender(state.user(r.author), gender));
            }
            return FeedApi.page(state, s.api.base(), req, rooms);
        });
        s.api.on(HttpConstant.Nearby.NEARBY_FEEDS, req -> {
            State.User viewer = req.requireUser();
            int gender = req.getInt("gender", 0);
            JsonObject data = dynamics(state, s.api.base(), req, viewer, gender, false);
            if (req.getInt("offset", 0) == 0) {
                List<State.Room> rooms = FeedApi.liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.watches));
                synchronized (state) {
                    rooms.removeIf(r -> !near(viewer, state.user(r.author)) || !ofGender(state.user(r.author), gender));
                }
                JsonArray feeds = FeedApi.page(state, s.api.base(), req, rooms).getAsJsonArray("feeds");
                feeds.addAll(data.getAsJsonArray("feeds"));
                data.add("feeds", feeds);
            }
            return data;
        });
        s.api.on(HttpConstant.MAP.NEARBY_DYNAMIC, req -> dynamics(state, s.api.base(), req, req.requireUser(),
                req.getInt("gender", 0), req.getInt("status", 0) == 1));
        s.api.on(HttpConstant.Nearby.DISCOVERY, req -> {
            State.User viewer = req.requireUser();
            int gender = req.getInt("gender", 0);
            List<State.Room> rooms = FeedApi.liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.watches));
            synchronized (state) {
                rooms.removeIf(r -> !near(viewer, state.user(r.author)) || !ofGender(state.user(r.author), gender));
            }
            JsonArray lives = FeedApi.page(state, s.api.base(), req, rooms).getAsJsonArray("feeds");
            JsonArray big = new JsonArray();
            JsonArray small = new JsonArray();
            for (int i = 0; i < lives.size(); i++) {
                (i < (lives.size() + 2) / 3 ? big : small).add(lives.get(i));
            }
            int offset = Math.max(0, req.getInt("offset", 0));
            boolean more = offset + req.getInt("num", 20) < rooms.size();
            JsonArray photos = new JsonArray();
            if (offset == 0) {
                for (com.google.gson.JsonElement f : dynamics(state, s.api.base(), req, viewer, gender,
                        req.getInt("status", 0) == 1).getAsJsonArray("feeds")) {
                    if (f.getAsJsonObject().get("type").getAsInt() == 3) {
                        photos.add(f);
                    }
                }
            }
            JsonObject feeds = new JsonObject();
            feeds.add("big", section(big));
            feeds.add("small", section(small));
            feeds.getAsJsonObject("small").addProperty("more", more);
            feeds.add("photo", section(photos));
            JsonObject data = new JsonObject();
            JsonArray layout = new JsonArray();
            for (String key : new String[]{"1", "2", "2", "3", "2", "2"}) {
                layout.add(key);
            }
            data.add("layout", layout);
            data.addProperty("title", viewer.location.isEmpty() ? "附近直播" : viewer.location + "直播");
            data.add("feeds", feeds);
            data.addProperty("offset", more ? String.valueOf(offset + req.getInt("num", 20)) : "");
            return data;
        });
        Map<String, List<Long>> sends = new HashMap<>();
        Map<String, Set<String>> greeted = new HashMap<>();
        Set<String> tipClosed = new HashSet<>();
        s.api.on(HttpConstant.Nearby.SQUARE, req -> {
            State.User viewer = req.requireUser();
            Set<String> shown = new HashSet<>(Arrays.asList(req.get("uids").split(",")));
            int num = Math.max(1, req.getInt("num", 20));
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            synchronized (state) {
                List<State.User> people = new ArrayList<>();
                for (State.User u : state.users.values()) {
                    if (u != viewer && near(viewer, u) && !shown.contains(u.uid) && !state.blocked(viewer.uid, u.uid)) {
                        people.add(u);
                    }
                }
                people.sort(Comparator.comparingLong((State.User u) -> -u.lasttime));
                for (State.User u : people.subList(0, Math.min(num, people.size()))) {
                    JsonObject item = new JsonObject();
                    JsonObject user = state.userJson(u, viewer, s.api.base());
                    for (String key : new String[]{"uid", "nickname", "avatar", "gender", "birthday", "signature", "location"}) {
                        item.add(key, user.get(key));
                    }
                    item.addProperty("online", living(state, u) != null || now - u.lasttime < ONLINE_SECONDS ? 1 : 0);
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("more", people.size() > num);
                data.addProperty("offset", String.valueOf(Math.max(0, req.getInt("offset", 0)) + list.size()));
                Map<String, String> greetings = greetings(state, viewer);
                String first = greetings.keySet().iterator().next();
                data.add("accost", accost(greetings, first, greetings.get(first), PUSH_CONF[0], left(sends, viewer)));
                data.addProperty("tip_text", "每天可发送" + DAILY_SENDS + "次，每次发给所选人数的附近的人");
                JsonObject tip = new JsonObject();
                tip.addProperty("tip_show", tipClosed.contains(viewer.uid) ? 0 : 1);
                data.add("tip", tip);
                return data;
            }
        });
        s.api.on(HttpConstant.Nearby.SEND_ACCOST, req -> {
            State.User viewer = req.requireUser();
            int pushNum = req.getInt("push_num", 0);
            if (Arrays.stream(PUSH_CONF).noneMatch(n -> n == pushNum)) {
                throw new Api.ApiError(1, "push_num must be one of " + Arrays.toString(PUSH_CONF));
            }
            long now = System.currentTimeMillis() / 1000;
            synchronized (state) {
                Map<String, String> greetings = greetings(state, viewer);
                String text = greetings.get(req.get("msg_id"));
                if (text == null) {
                    throw new Api.ApiError(2600, "该搭讪语已失效，请换一条");
                }
                if (left(sends, viewer) <= 0) {
                    throw new Api.ApiError(1, "今天的搭讪次数已用完");
                }
                Set<String> had = greeted.computeIfAbsent(viewer.uid, k -> new HashSet<>());
                List<State.User> people = new ArrayList<>();
                for (State.User u : state.users.values()) {
                    if (u != viewer && near(viewer, u) && !had.contains(u.uid) && !state.blocked(u.uid, viewer.uid)) {
                        people.add(u);
                    }
                }
                people.sort(Comparator.comparingLong((State.User u) -> -u.lasttime));
                if (people.isEmpty()) {
                    throw new Api.ApiError(1, "附近暂时没有可以搭讪的人");
                }
                for (State.User u : people.subList(0, Math.min(pushNum, people.size()))) {
                    State.Message m = new State.Message();
                    m.id = state.newId();
                    m.from = viewer.uid;
                    m.to = u.uid;
                    m.content = text;
                    m.time = now;
                    state.messages.add(m);
                    had.add(u.uid);
                }
                sends.computeIfAbsent(viewer.uid, k -> new ArrayList<>()).add(now);
                return accost(greetings, req.get("msg_id"), text, pushNum, left(sends, viewer));
            }
        });
        s.api.on(HttpConstant.Nearby.DEFAULT_TAB, req -> {
            req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("tab", state.nearbyDefaultTab);
            }
            return data;
        });
        s.api.on(HttpConstant.Nearby.CLOSE_ACCOST_TIP, req -> {
            State.User viewer = req.requireUser();
            synchronized (state) {
                tipClosed.add(viewer.uid);
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.Nearby.nearbyPeople, req -> {
            State.User viewer = req.requireUser();
            int gender = req.getInt("gender", 0);
            boolean onlineOnly = req.getInt("status", 0) == 1;
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = Math.max(1, req.getInt("num", 20));
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            int total;
            synchronized (state) {
                List<State.User> people = new ArrayList<>();
                for (State.User u : state.users.values()) {
                    if (u != viewer && near(viewer, u) && ofGender(u, gender) && !state.blocked(viewer.uid, u.uid)
                            && (!onlineOnly || living(state, u) != null || now - u.lasttime < ONLINE_SECONDS)) {
                        people.add(u);
                    }
                }
                people.sort(Comparator.comparingLong((State.User u) -> -u.lasttime));
                total = people.size();
                for (int i = offset; i < Math.min(total, offset + num); i++) {
                    State.User u = people.get(i);
                    State.Room room = living(state, u);
                    boolean online = room != null || now - u.lasttime < ONLINE_SECONDS;
                    JsonObject person = new JsonObject();
                    person.add("user", state.userJson(u, viewer, s.api.base()));
                    person.addProperty("liveid", room == null ? 0 : Integer.parseInt(room.id));
                    person.addProperty("online_status", online ? 1 : 0);
                    person.addProperty("online_text", room != null ? "直播中" : online ? "在线" : "");
                    List<State.Feed> own = new ArrayList<>();
                    for (State.Feed f : state.feeds.values()) {
                        if (f.author.equals(u.uid)) {
                            own.add(f);
                        }
                    }
                    own.sort(Comparator.comparingLong((State.Feed f) -> -f.time));
                    JsonArray feeds = new JsonArray();
                    for (State.Feed f : own.subList(0, Math.min(3, own.size()))) {
                        feeds.add(WatchedFeedApi.feedJson(state, f, viewer, s.api.base()));
                    }
                    person.add("feeds", feeds);
                    list.add(person);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("more", offset + num < total);
            data.addProperty("offset", String.valueOf(Math.min(total, offset + num)));
            return data;
        });
    }

    /** One page (offset, num) of the dynamics of the people near, newest first. */
    private static JsonObject dynamics(State state, String base, Api.Request req, State.User viewer, int gender, boolean onlineOnly) {
        int offset = Math.max(0, req.getInt("offset", 0));
        int num = Math.max(1, req.getInt("num", 20));
        long now = System.currentTimeMillis() / 1000;
        JsonArray feeds = new JsonArray();
        int total;
        synchronized (state) {
            List<State.Feed> near = new ArrayList<>();
            for (State.Feed f : state.feeds.values()) {
                State.User u = state.user(f.author);
                if (u != viewer && near(viewer, u) && ofGender(u, gender) && !state.blocked(viewer.uid, u.uid)
                        && (!onlineOnly || living(state, u) != null || now - u.lasttime < ONLINE_SECONDS)) {
                    near.add(f);
                }
            }
            near.sort(Comparator.comparingLong((State.Feed f) -> -f.time));
            total = near.size();
            for (int i = offset; i < Math.min(total, offset + num); i++) {
                feeds.add(WatchedFeedApi.feedJson(state, near.get(i), viewer, base));
            }
        }
        boolean more = offset + num < total;
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        data.addProperty("more", more);
        data.addProperty("offset", more ? String.valueOf(offset + num) : "");
        data.addProperty("total", String.valueOf(total));
        return data;
    }

    private static JsonObject section(JsonArray feeds) {
        JsonObject o = new JsonObject();
        o.add("feeds", feeds);
        return o;
    }

    /** The greetings a user may send: the system ones, then the user's own (preset type 3). */
    private static Map<String, String> greetings(State state, State.User u) {
        Map<String, String> all = new LinkedHashMap<>(SYSTEM_GREETINGS);
        all.putAll(state.presets.getOrDefault(u.uid + "/3", new LinkedHashMap<>()));
        return all;
    }

    /** The sends a user has left today. */
    private static int left(Map<String, List<Long>> sends, State.User u) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        return DAILY_SENDS - (int) sends.getOrDefault(u.uid, new ArrayList<>()).stream().filter(t -> t >= dayStart).count();
    }

    private static JsonObject accost(Map<String, String> greetings, String id, String text, int pushNum, int left) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", Integer.parseInt(id));
        o.addProperty("msg_content", text);
        JsonArray sys = new JsonArray();
        for (Map.Entry<String, String> e : greetings.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("mesId", e.getKey());
            m.addProperty("content", e.getValue());
            sys.add(m);
        }
        o.add("sys_list", sys);
        o.addProperty("push_num", pushNum);
        JsonArray conf = new JsonArray();
        for (int n : PUSH_CONF) {
            conf.add(n);
        }
        o.add("push_conf", conf);
        o.addProperty("surplus_num", left);
        return o;
    }

    private static boolean near(State.User viewer, State.User u) {
        return u != null && !viewer.location.isEmpty() && viewer.location.equals(u.location);
    }

    private static boolean ofGender(State.User u, int gender) {
        return gender == 0 || (gender == 1 ? "M" : "F").equals(u.gender);
    }

    /** The room u is live in now, or null. */
    private static State.Room living(State state, State.User u) {
        for (State.Room r : state.rooms.values()) {
            if (r.living && r.author.equals(u.uid)) {
                return r;
            }
        }
        return null;
    }
}
