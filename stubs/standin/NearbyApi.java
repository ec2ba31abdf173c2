/*
 * Stand-in for the app's nearby endpoints (not the real service): "near" is the viewer's own city
 * (the profile's location). Nearby people are the other users of that city, newest active first,
 * with their last three dynamics, filtered by gender (1 men, 2 women) and, with status 1, to those
 * online (live now, or active in the last ten minutes); nearby lives are the rooms live in that
 * city, the latest started first, filtered by the anchor's gender.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class NearbyApi {
    private static final long ONLINE_SECONDS = 600;

    static void register(StandIns s) {
        State state = s.state;
        s.api.on(HttpConstant.Nearby.b, req -> {
            State.User viewer = req.requireUser();
            int gender = req.getInt("gender", 0);
            List<State.Room> rooms = FeedApi.liveRooms(state, viewer, Comparator.comparingLong((State.Room r) -> -r.start));
            synchronized (state) {
                rooms.removeIf(r -> !near(viewer, state.user(r.author)) || !ofGender(state.user(r.author), gender));
            }
            return FeedApi.page(state, s.api.base(), req, rooms);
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
