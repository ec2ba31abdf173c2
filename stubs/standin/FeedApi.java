/*
 * Stand-in for the app's home feed endpoints (not the real service): the square's hot feed (and
 * its reviewed twin) made of the rooms that are live now, most watched first, less what the viewer
 * marked "not interested" and the anchors the viewer blocked, under a banner of the hot list's
 * cards; a topic's hot and new sections; the
 * follow tab's lives of the anchors the viewer follows, the latest started first; its rooms: the
 * followed anchors' live rooms, then the party rooms the viewer collected; the PK square:
 * the PKs going on between live rooms, the highest scoring first, each with its two seats; in a
 * room, "guess you like": the other live rooms, most watched first, and the viewer's followed
 * anchors live now, the latest started first; a live's highlight clips (kept in State.clips), ten a
 * page from offset, under its anchor.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

final class FeedApi {
    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        Api.Endpoint hot = req -> {
            JsonObject data = page(state, api.base(), req, liveRooms(state, req.user(),
                    Comparator.comparingLong((State.Room r) -> -r.watches)));
            // The first page opens with the banner of the cards put up for the hot list (position "hot").
            JsonArray cards = s.cards.list(s, "hot");
            if (req.getInt("offset", 0) == 0 && cards.size() > 0) {
                JsonObject banner = new JsonObject();
                banner.addProperty("type", 13);
                banner.add("cards", cards);
                JsonArray feeds = new JsonArray();
                feeds.add(banner);
                feeds.addAll(data.getAsJsonArray("feeds"));
                data.add("feeds", feeds);
            }
            return data;
        };
        api.on(HttpConstant.HotCard.HOT_FEEDS, hot);
        api.on(HttpConstant.Audit.HOT_FEEDS, hot);

        api.on("/HotFeeds", req -> {
            State.User viewer = req.user();
            JsonObject data = new JsonObject();
            JsonObject normal = page(state, api.base(), req,
                    liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start)));
            normal.addProperty("name", req.get("name"));
            normal.addProperty("tab", req.get("tab"));
            normal.addProperty("title", "最新");
            data.add("normal", normal);
            JsonObject hotSection = page(state, api.base(), req,
                    liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.watches)));
            hotSection.addProperty("name", req.get("name"));
            hotSection.addProperty("tab", req.get("tab"));
            hotSection.addProperty("title", "热门");
            data.add("hot", hotSection);
            data.addProperty("gid", req.get("name"));
            return data;
        });

        api.on(HttpConstant.FEED.FOLLOW_FEEDS, req -> {
            State.User viewer = req.requireUser();
            List<State.Room> rooms = liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start));
            synchronized (state) {
                rooms.removeIf(r -> !state.following(viewer.uid).contains(r.author));
            }
            JsonObject data = page(state, api.base(), req, rooms);
            data.addProperty("living_more", data.get("more").getAsBoolean());
            synchronized (state) {
                data.addProperty("followings", state.following(viewer.uid).size());
            }
            return data;
        });

        api.on(HttpConstant.FEED.MOMENT_LIST, req -> {
            State.Room room = state.rooms.get(req.get("relateid"));
            if (room == null) {
                throw new Api.ApiError(1506, "no such live");
            }
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = 10;
            JsonArray list = new JsonArray();
            JsonObject data = new JsonObject();
            synchronized (state) {
                List<State.Clip> clips = state.clips.getOrDefault(room.id, new ArrayList<>());
                for (State.Clip c : clips.subList(Math.min(offset, clips.size()), Math.min(clips.size(), offset + num))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("videoid", c.videoid);
                    item.addProperty("cover", State.url(api.base(), c.cover));
                    item.addProperty("duration", c.duration);
                    item.addProperty("title", c.title);
                    list.add(item);
                }
                boolean more = offset + num < clips.size();
                data.addProperty("more", more ? 1 : 0);
                data.addProperty("offset", more ? String.valueOf(offset + num) : "");
                JsonObject head = new JsonObject(); // the live's anchor and title
                head.add("userInfo", state.userJson(state.user(room.author), req.user(), api.base()));
                head.addProperty("title", room.title);
                data.add("head", head);
            }
            data.add("list", list);
            return data;
        });
        api.on(HttpConstant.FEED.GUESS_LIKE_FEEDS, req -> {
            List<State.Room> rooms = liveRooms(state, req.user(), Comparator.comparingLong((State.Room r) -> -r.watches));
            rooms.removeIf(r -> r.id.equals(req.get("liveId")));
            JsonObject data = page(state, api.base(), req, rooms);
            data.addProperty("title", "猜你喜欢");
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/Feed/getGuessLives", req -> {
            State.User viewer = req.requireUser();
            List<State.Room> rooms = liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.watches));
            synchronized (state) {
                rooms.removeIf(r -> r.author.equals(viewer.uid) || state.following(viewer.uid).contains(r.author));
            }
            return page(state, api.base(), req, rooms);
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/feed/getConcernedRooms", req -> {
            State.User viewer = req.requireUser();
            List<State.Room> rooms = liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start));
            synchronized (state) {
                rooms.removeIf(r -> !state.following(viewer.uid).contains(r.author));
            }
            JsonObject data = page(state, api.base(), req, rooms);
            if (!data.get("more").getAsBoolean()) { // then the party rooms the viewer collected
                data.getAsJsonArray("feeds").addAll(s.prooms.collectedFeeds(s, viewer));
            }
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/feed/getRecFeeds", req -> {
            List<State.Room> rooms = liveRooms(state, req.user(), Comparator.comparingLong((State.Room r) -> -r.watches));
            rooms.removeIf(r -> r.id.equals(req.get("liveid")));
            return page(state, api.base(), req, rooms);
        });
        api.on(HttpConstant.FEED.GUESS_LIKE_FOLLOW, req -> {
            State.User viewer = req.requireUser();
            List<State.Room> rooms = liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start));
            synchronized (state) {
                rooms.removeIf(r -> r.id.equals(req.get("liveId")) || !state.following(viewer.uid).contains(r.author));
            }
            JsonObject data = page(state, api.base(), req, rooms);
            data.addProperty("title", "我的关注");
            return data;
        });
        api.on(HttpConstant.FEED.PK_SQUARE, req -> {
            State.User viewer = req.user();
            List<State.Room[]> pks = new ArrayList<>();
            synchronized (state) {
                for (State.Room r : liveRooms(state, viewer, Comparator.comparing((State.Room x) -> x.id))) {
                    State.Room other = state.rooms.get(r.pkWith);
                    if (other != null && other.living && r.id.equals(other.pkWith) && r.id.compareTo(other.id) < 0) {
                        pks.add(new State.Room[]{r, other});
                    }
                }
            }
            pks.sort(Comparator.comparingLong((State.Room[] p) -> -(p[0].pkScore + p[1].pkScore)));
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = Math.max(1, req.getInt("num", 20));
            JsonArray feeds = new JsonArray();
            synchronized (state) {
                for (State.Room[] pk : pks.subList(Math.min(offset, pks.size()), Math.min(pks.size(), offset + num))) {
                    // the left seat's live feed (what the PK square page reads) with both seats
                    JsonObject item = liveJson(state, api.base(), pk[0], viewer);
                    item.addProperty("pk_id", pk[0].id + "_" + pk[1].id);
                    JsonArray seats = new JsonArray();
                    for (State.Room r : pk) {
                        JsonObject seat = new JsonObject();
                        seat.addProperty("nickname", state.user(r.author).nickname);
                        seat.addProperty("score", r.pkScore);
                        seat.addProperty("cover", State.url(api.base(), r.image));
                        seat.addProperty("relateid", r.id);
                        seat.addProperty("sn", "stream_" + r.id);
                        seat.addProperty("tjdot", "");
                        seat.addProperty("channel", req.get("name"));
                        seat.add("author", state.userJson(state.user(r.author), viewer, api.base()));
                        seats.add(seat);
                    }
                    item.add("pk_info", seats);
                    feeds.add(item);
                }
            }
            boolean more = offset + num < pks.size();
            JsonObject data = new JsonObject();
            data.add("feeds", feeds);
            data.addProperty("more", more);
            data.addProperty("offset", more ? String.valueOf(offset + num) : "");
            data.addProperty("play", pks.size());
            return data;
        });

        api.on(HttpConstant.HotCard.DISLIKECOVER, req -> {
            State.User u = req.requireUser();
            if (req.get("liveid").isEmpty()) {
                throw new Api.ApiError(1, "liveid missing");
            }
            synchronized (state) {
                state.dislikes.computeIfAbsent(u.uid, k -> new HashSet<>()).add(req.get("liveid"));
            }
            return new JsonObject();
        });
    }

    static List<State.Room> liveRooms(State state, State.User viewer, Comparator<State.Room> order) {
        List<State.Room> rooms = new ArrayList<>();
        synchronized (state) {
            for (State.Room r : state.rooms.values()) {
                boolean hidden = viewer != null && (state.blocked(viewer.uid, r.author)
                        || state.dislikes.getOrDefault(viewer.uid, new HashSet<>()).contains(r.id));
                if (r.living && !hidden) {
                    rooms.add(r);
                }
            }
        }
        rooms.sort(order);
        return rooms;
    }

    /** A room as a live feed. */
    static JsonObject liveJson(State state, String base, State.Room r, State.User viewer) {
        synchronized (state) {
            JsonObject feed = new JsonObject();
            feed.addProperty("relateid", r.id);
            feed.addProperty("liveid", r.id);
            feed.addProperty("sn", "stream_" + r.id);
            feed.addProperty("title", r.title);
            feed.addProperty("image", State.url(base, r.image));
            feed.addProperty("location", r.location);
            feed.addProperty("watches", r.watches);
            feed.addProperty("watching", r.members.size());
            feed.addProperty("current_heat", r.watches); // the popularity the cells show
            feed.addProperty("praises", r.praises);
            feed.addProperty("addtime", r.start);
            feed.addProperty("tjdot", "");
            feed.addProperty("game", r.game);
            JsonObject relay = new JsonObject(); // the stream's channel (the app's default one) and the viewer's sign
            relay.addProperty("channel", "live_bralefen_v2");
            relay.addProperty("usign", "sign_" + r.id);
            feed.add("relay", relay);
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("feed", feed);
            JsonObject author = state.userJson(state.user(r.author), viewer, base);
            author.addProperty("living", Long.parseLong(r.id));
            item.add("author", author);
            return item;
        }
    }

    /** One page (offset, num) of rooms as live feeds; offset "false" marks the last page. */
    static JsonObject page(State state, String base, Api.Request req, List<State.Room> rooms) {
        int offset = Math.max(0, req.getInt("offset", 0));
        int num = Math.max(1, req.getInt("num", 20));
        State.User viewer = req.user();
        JsonArray feeds = new JsonArray();
        synchronized (state) {
            for (int i = offset; i < Math.min(rooms.size(), offset + num); i++) {
                feeds.add(liveJson(state, base, rooms.get(i), viewer));
            }
        }
        boolean more = offset + num < rooms.size();
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        data.addProperty("more", more);
        data.addProperty("offset", more ? String.valueOf(offset + num) : "false");
        data.addProperty("total", rooms.size());
        return data;
    }
}
