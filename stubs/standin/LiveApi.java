/*
 * Stand-in for the app's endpoints of the anchor's live room (not the real service): the room's
 * comment settings (who may comment, the least time between two comments, the blocked words),
 * kept per room.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public final class LiveApi {
    /** room id: its comment settings as the app last saved them. */
    public final Map<String, JsonObject> chatAuthority = new HashMap<>();

    static LiveApi register(StandIns s) {
        LiveApi l = new LiveApi();
        l.registerOn(s.api);
        return l;
    }

    private void registerOn(Api api) {
        api.on(HttpConstant.CommentSet.GET_CHAT_AUTHORITY_FUNC, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("play", true);
            return data;
        });
        api.on(HttpConstant.CommentSet.GET_CHAT_AUTHORITY, req -> {
            String rid = requireRoom(req);
            synchronized (chatAuthority) {
                JsonObject saved = chatAuthority.get(rid);
                return saved != null ? saved.deepCopy() : defaults();
            }
        });
        api.on(HttpConstant.CommentSet.ADD_CHAT_AUTHORITY, req -> {
            String rid = requireRoom(req);
            JsonObject data;
            try {
                data = JsonParser.parseString(String.valueOf(req.get("data"))).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Api.ApiError(1, "bad data");
            }
            JsonObject settings = defaults();
            for (String key : new String[] {"space", "limit", "words"}) {
                if (data.has(key)) {
                    settings.add(key, data.get(key));
                }
            }
            synchronized (chatAuthority) {
                chatAuthority.put(rid, settings);
            }
            return new JsonObject();
        });
    }

    private static String requireRoom(Api.Request req) throws Api.ApiError {
        String rid = req.get("rid");
        if (rid == null || rid.isEmpty()) {
            throw new Api.ApiError(1, "no room");
        }
        return rid;
    }

    private static JsonObject defaults() {
        JsonObject settings = new JsonObject();
        settings.addProperty("space", 0);
        JsonObject limit = new JsonObject();
        limit.addProperty("limit_order", 0);
        limit.addProperty("limit_level", 0);
        settings.add("limit", limit);
        settings.add("words", new com.google.gson.JsonArray());
        return settings;
    }
}
