/*
 * Stand-in for the app's dynamic (post) publishing (not the real service): a post of a dynamic
 * with its text, topics, @users, place and the URLs of its uploaded files is kept as the signed-in
 * user's feed, and its id is answered.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class DynamicApi {
    /** The kinds the app publishes, as State.Feed types. */
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        TYPES.put("text", 1);
        TYPES.put("picture", 2);
        TYPES.put("video", 3);
        TYPES.put("voice", 4);
    }

    static void register(StandIns s) {
        State state = s.state;
        s.api.on("/Feed/publish", req -> {
            State.User u = req.requireUser();
            Integer type = TYPES.get(req.get("type"));
            if (type == null) {
                throw new Api.ApiError(1, "unknown type: " + req.get("type"));
            }
            boolean hasMedia = !req.get("images").isEmpty() || !req.get("video").isEmpty() || !req.get("voice").isEmpty();
            if (req.get("content").trim().isEmpty() && !hasMedia) {
                throw new Api.ApiError(1, "内容不能为空");
            }
            State.Feed f = new State.Feed();
            f.author = u.uid;
            f.type = type;
            f.content = req.get("content");
            f.time = System.currentTimeMillis() / 1000;
            for (String url : req.get("images").split(",")) {
                if (!url.isEmpty()) {
                    f.images.add(url);
                }
            }
            synchronized (state) {
                f.id = String.valueOf(100000 + state.feeds.size() + 1);
                state.feeds.put(f.id, f);
            }
            JsonObject data = new JsonObject();
            data.addProperty("relateid", f.id);
            return data;
        });
    }
}
