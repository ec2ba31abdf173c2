/*
 * Stand-in for the app's live-start subscriptions on phones whose push service takes them (not
 * the real service): a user subscribes to an anchor's live starts (/SubscribePush/set); the
 * question whether to subscribe (/SubscribePush/get) tells whether the user has, and how often the
 * user was asked unprompted about that anchor (open_count adds one).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SubscribeApi {
    /** uid: the anchors the user subscribed to. */
    public final Map<String, Set<String>> subscribed = new HashMap<>();
    /** "uid/anchor": how often the user was asked unprompted. */
    private final Map<String, Integer> asked = new HashMap<>();

    static SubscribeApi register(StandIns s) {
        SubscribeApi a = new SubscribeApi();
        s.api.on(HttpConstant.SubscribePush.SUBSCRIBE_PUSH_GET, req -> {
            State.User u = req.requireUser();
            String anchor = a.anchor(s, req);
            JsonObject data = new JsonObject();
            synchronized (a) {
                int count = a.asked.merge(u.uid + "/" + anchor, req.getInt("open_count", 0), Integer::sum);
                data.addProperty("is_subscribe", a.subscribed.getOrDefault(u.uid, new HashSet<>()).contains(anchor));
                data.addProperty("count", count);
            }
            return data;
        });
        s.api.on(HttpConstant.SubscribePush.SUBSCRIBE_PUSH_POST, req -> {
            State.User u = req.requireUser();
            String anchor = a.anchor(s, req);
            synchronized (a) {
                a.subscribed.computeIfAbsent(u.uid, k -> new HashSet<>()).add(anchor);
            }
            return new JsonObject();
        });
        return a;
    }

    private String anchor(StandIns s, Api.Request req) throws Api.ApiError {
        String anchor = req.get("anchor_id");
        if (s.state.user(anchor) == null) {
            throw new Api.ApiError(1, "主播不存在");
        }
        return anchor;
    }
}
