/*
 * Stand-in for the app's endpoints of a user's mini card in a live room (not the real service):
 * what the card learns about a user in a room (/AreaController/miniProfile: the roles of the user
 * shown and of the signed-in user, the coins of the gifts the user gave and got), and the room's muting and kicking (/User/mute, unmute, kick),
 * which only the room's anchor and the admins the anchor appointed may do, never to the anchor.
 * Also whether the signed-in user follows each of the users on a party room's seats (/User/getUsers,
 * by uids), and a user's achievement wall (/Achievement/wall: the medals the user was awarded,
 * medals, the latest first; the operator awards them, tests with award).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RoomUserApi {
    /** room id: the uids muted in it. */
    public final Map<String, Set<String>> muted = new HashMap<>();
    /** room id: the uids kicked out of it. */
    public final Map<String, Set<String>> kicked = new HashMap<>();
    /** uid: the names of the medals the user was awarded, in the order awarded. */
    public final Map<String, java.util.List<String>> medals = new HashMap<>();

    public synchronized void award(String uid, String medal) {
        medals.computeIfAbsent(uid, k -> new ArrayList<>()).add(medal);
    }

    static RoomUserApi register(StandIns s) {
        RoomUserApi r = new RoomUserApi();
        s.api.on(HttpConstant.AreaController.MINI_PROFILE, req -> {
            State.Room room = room(s, req);
            State.User me = req.user();
            String uid = req.get("uid");
            JsonObject data = new JsonObject();
            synchronized (r) {
                data.addProperty("isMiniUserAuthor", uid.equals(room.author));
                data.addProperty("isMiniUserAreaController", admin(s, room, uid));
                data.addProperty("isMiniUserFansVip", false);
                data.addProperty("isMiniUserSilence", r.muted.getOrDefault(room.id, new HashSet<>()).contains(uid));
                data.addProperty("isLoginUserAreaController", me != null && admin(s, room, me.uid));
                data.addProperty("isLoginUserFansVip", false);
            }
            data.add("disRewardTotal", s.gifts.totals(uid, me != null && me.uid.equals(uid)));
            return data;
        });
        s.api.on(HttpConstant.Login.MUTE, req -> {
            State.Room room = managed(s, req);
            synchronized (r) {
                r.muted.computeIfAbsent(room.id, k -> new HashSet<>()).add(req.get("uid"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.Login.UNMUTE, req -> {
            State.Room room = managed(s, req);
            synchronized (r) {
                r.muted.getOrDefault(room.id, new HashSet<>()).remove(req.get("uid"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.Login.KICK, req -> {
            State.Room room = managed(s, req);
            synchronized (r) {
                r.kicked.computeIfAbsent(room.id, k -> new HashSet<>()).add(req.get("uid"));
            }
            synchronized (s.state) {
                room.members.remove(req.get("uid"));
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.Login.GET_USERS, req -> {
            State.User me = req.requireUser();
            JsonObject users = new JsonObject();
            synchronized (s.state) {
                for (String uid : req.get("uids").split(",")) {
                    if (s.state.user(uid.trim()) != null) {
                        users.addProperty(uid.trim(), s.state.following(me.uid).contains(uid.trim()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return data;
        });
        s.api.on(HttpConstant.AchievementWall.WALL_URL, req -> {
            if (s.state.user(req.get("uid")) == null) {
                throw new Api.ApiError(1, "no such user");
            }
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (r) {
                java.util.List<String> held = r.medals.getOrDefault(req.get("uid"), new ArrayList<>());
                for (int i = held.size() - 1; i >= 0; i--) {
                    JsonObject medal = new JsonObject();
                    medal.addProperty("id", String.valueOf(i + 1));
                    medal.addProperty("name", held.get(i));
                    medal.addProperty("icon", s.api.base() + "/img/medal/" + held.get(i).hashCode() + ".png");
                    list.add(medal);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            if (list.size() > 0) {
                data.add("icon", list.get(0).getAsJsonObject().get("icon"));
            }
            data.add("list", list);
            return data;
        });
        return r;
    }

    private static State.Room room(StandIns s, Api.Request req) throws Api.ApiError {
        State.Room room = s.state.rooms.get(req.get("rid"));
        if (room == null) {
            throw new Api.ApiError(1, "no such room");
        }
        return room;
    }

    private static boolean admin(StandIns s, State.Room room, String uid) {
        synchronized (s.live.admins) {
            return s.live.admins.getOrDefault(room.author, new ArrayList<>()).contains(uid);
        }
    }

    /** The room, when the signed-in user may manage the user named: errno 1613 otherwise. */
    private static State.Room managed(StandIns s, Api.Request req) throws Api.ApiError {
        State.User me = req.requireUser();
        State.Room room = room(s, req);
        String uid = req.get("uid");
        if (uid.equals(room.author) || s.state.user(uid) == null
                || !(me.uid.equals(room.author) || admin(s, room, me.uid) && !admin(s, room, uid))) {
            throw new Api.ApiError(1613, "no permission");
        }
        return room;
    }
}
