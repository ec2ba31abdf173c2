/*
 * Stand-in for the app's preset-text endpoints (not the real service): each user keeps preset
 * texts of a kind (type: 2 the live room's hot words, 3 the accost square's greetings), in the
 * order added, at most twenty; adding, editing and deleting answer with the whole list, as the list
 * call does; the switch call keeps whether the texts show ("Y", the default, or "N"). Texts are
 * taken at once (the real service audits them first).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ImPresetApi {
    private static final int MOST = 20;

    static void register(StandIns s) {
        State state = s.state;
        s.api.on(HttpConstant.ImPresetCopywriter.PRESET_LIST, req -> list(state, req, texts -> { }));
        s.api.on(HttpConstant.ImPresetCopywriter.PRESET_SWITCH, req -> list(state, req, texts ->
                state.presetSwitches.put(req.requireUser().uid + "/" + req.get("type"), "N".equals(req.get("preMesSwitch")) ? "N" : "Y")));
        s.api.on(HttpConstant.ImPresetCopywriter.ADD_PRESET, req -> list(state, req, texts -> {
            String content = content(req);
            if (texts.size() >= MOST) {
                throw new Api.ApiError(1, "最多" + MOST + "条");
            }
            texts.put(state.newId(), content);
        }));
        s.api.on(HttpConstant.ImPresetCopywriter.PRESET_EDIT, req -> list(state, req, texts -> {
            String content = content(req);
            if (texts.replace(req.get("oldMesId"), content) == null) {
                throw new Api.ApiError(1, "no such preset: " + req.get("oldMesId"));
            }
        }));
        s.api.on(HttpConstant.ImPresetCopywriter.PRESET_DELETE, req -> list(state, req, texts -> {
            if (texts.remove(req.get("mesId")) == null) {
                throw new Api.ApiError(1, "no such preset: " + req.get("mesId"));
            }
        }));
    }

    interface Change {
        void apply(Map<String, String> texts) throws Api.ApiError;
    }

    private static String content(Api.Request req) throws Api.ApiError {
        String content = req.get("content").trim();
        if (content.isEmpty()) {
            throw new Api.ApiError(1, "内容不能为空");
        }
        return content;
    }

    /** Applies a change to the signed-in user's texts of the request's type, then answers them all. */
    private static JsonObject list(State state, Api.Request req, Change change) throws Api.ApiError {
        State.User u = req.requireUser();
        JsonArray list = new JsonArray();
        String on;
        synchronized (state) {
            Map<String, String> texts = state.presets.computeIfAbsent(u.uid + "/" + req.get("type"), k -> new LinkedHashMap<>());
            change.apply(texts);
            for (Map.Entry<String, String> e : texts.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("mesId", e.getKey());
                item.addProperty("content", e.getValue());
                list.add(item);
            }
            on = state.presetSwitches.getOrDefault(u.uid + "/" + req.get("type"), "Y");
        }
        JsonObject data = new JsonObject();
        data.add("preMes", list);
        data.addProperty("preMesSwitch", on);
        return data;
    }
}
