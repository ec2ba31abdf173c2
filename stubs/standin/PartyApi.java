/*
 * Stand-in for the party part's endpoints (not the real service): each user's virtual image in the
 * hall, who liked whom in the encounter (xiehou) list, and the personal party room's switch and
 * stop. The records live here; tests fill them through the fields.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PartyApi {
    /** uid: the parts of the virtual image the user wears (its property string). */
    public final Map<String, String> images = new HashMap<>();
    /** Users who have spent in the last seven days. */
    public final Set<String> recentConsumers = new HashSet<>();
    /** uid: the users who liked them, oldest first. */
    public final Map<String, List<String>> likedBy = new HashMap<>();
    /** Users the personal party room is offered to. */
    public final Set<String> personalEnabled = new HashSet<>();
    /** Personal party rooms that were stopped, in order. */
    public final List<String> stoppedRooms = new ArrayList<>();

    private static final int PAGE = 20;

    static PartyApi register(StandIns s) {
        PartyApi p = new PartyApi();
        State state = s.state;
        s.api.on(HttpConstant.VirtualImage.HALL_IMAGE, req -> {
            State.User u = req.requireUser();
            String uid = req.get("uid").isEmpty() ? u.uid : req.get("uid");
            JsonObject data = new JsonObject();
            synchronized (p) {
                String property = p.images.get(uid);
                if (property != null) {
                    State.User owner = state.users.get(uid);
                    JsonObject current = new JsonObject();
                    current.addProperty("id", Math.abs(property.hashCode()));
                    current.addProperty("uid", uid);
                    current.addProperty("property", property);
                    current.addProperty("currentGender", owner == null ? "M" : owner.gender);
                    data.add("current", current);
                }
                data.addProperty("last7DaysConsumeUser", p.recentConsumers.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/likeList", req -> {
            State.User u = req.requireUser();
            int offset = Math.max(0, req.getInt("offset", 0));
            JsonArray list = new JsonArray();
            int total;
            synchronized (p) {
                List<String> likers = p.likedBy.getOrDefault(u.uid, new ArrayList<>());
                total = likers.size();
                for (int i = offset; i < Math.min(total, offset + PAGE); i++) {
                    State.User liker = state.users.get(likers.get(i));
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", likers.get(i));
                    item.addProperty("nickname", liker == null ? "" : liker.nickname);
                    item.addProperty("avatar", liker == null ? "" : liker.avatar);
                    item.addProperty("liveid", "0");
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", offset + list.size());
            data.addProperty("more", offset + list.size() < total);
            return data;
        });
        s.api.on(HttpConstant.Personal.CONFIG, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (p) {
                data.addProperty("show_personal", p.personalEnabled.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.Personal.LIVE_STOP, req -> {
            req.requireUser();
            synchronized (p) {
                p.stoppedRooms.add(req.get("room_id"));
            }
            return new JsonObject();
        });
        return p;
    }
}
