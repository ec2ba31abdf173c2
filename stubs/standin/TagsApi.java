/*
 * Stand-in for the app's personal-tag endpoints (not the real service): users tag themselves, and
 * others tag them (from the mini card in a room), at most five tags each, of one to six characters.
 * The tag list of a user gives the tags the viewer gave that user as checked, and as others the
 * catalogue and the tags others gave that user, the most given first; with them, the topics a live
 * may be started with (feedtag): those of the lives on now, then a catalogue.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TagsApi {
    private static final List<String> LIVE_TOPICS = Arrays.asList("唱歌", "聊天", "舞蹈", "户外", "才艺");
    private static final List<String> CATALOGUE = Arrays.asList("爱唱歌", "吃货", "旅行", "健身", "游戏", "电影", "萌宠", "摄影");
    /** uid: tagger's uid: the tags that tagger gave, in the order chosen. */
    private final Map<String, Map<String, List<String>>> tags = new HashMap<>();

    static TagsApi register(StandIns s) {
        TagsApi t = new TagsApi();
        s.api.on(HttpConstant.Tags.TAG_LIST_URL, req -> {
            State.User viewer = req.requireUser();
            String uid = req.get("uid").isEmpty() ? viewer.uid : req.get("uid");
            if (s.state.user(uid) == null) {
                throw new Api.ApiError(1, "no such user: " + uid);
            }
            JsonArray checked = new JsonArray();
            JsonArray others = new JsonArray();
            synchronized (t) {
                Map<String, List<String>> given = t.tags.getOrDefault(uid, new HashMap<>());
                given.getOrDefault(viewer.uid, new ArrayList<>()).forEach(checked::add);
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (List<String> labels : given.values()) {
                    labels.forEach(l -> counts.merge(l, 1, Integer::sum));
                }
                List<String> popular = new ArrayList<>(counts.keySet());
                popular.sort((a, b) -> counts.get(b) - counts.get(a));
                for (String l : popular) {
                    others.add(l);
                }
                for (String l : CATALOGUE) {
                    if (!counts.containsKey(l)) {
                        others.add(l);
                    }
                }
            }
            JsonObject usertag = new JsonObject();
            usertag.add("checked", checked);
            usertag.add("others", others);
            // the topics a live may be started with: those of the lives on now, then the catalogue's
            JsonArray topics = new JsonArray();
            synchronized (s.state) {
                for (State.Room r : s.state.rooms.values()) {
                    for (String l : r.living ? r.labels : new java.util.HashSet<String>()) {
                        if (!topics.contains(new com.google.gson.JsonPrimitive(l))) {
                            topics.add(l);
                        }
                    }
                }
            }
            for (String l : LIVE_TOPICS) {
                if (!topics.contains(new com.google.gson.JsonPrimitive(l))) {
                    topics.add(l);
                }
            }
            JsonObject feedtag = new JsonObject();
            feedtag.add("checked", new JsonArray());
            feedtag.add("others", topics);
            JsonObject data = new JsonObject();
            data.add("usertag", usertag);
            data.add("feedtag", feedtag);
            return data;
        });
        s.api.on(HttpConstant.Tags.SAVE_LABELS_URL, req -> {
            State.User viewer = req.requireUser();
            String uid = req.get("uid").isEmpty() ? viewer.uid : req.get("uid");
            if (s.state.user(uid) == null) {
                throw new Api.ApiError(1, "no such user: " + uid);
            }
            List<String> labels = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(req.get("labels").isEmpty() ? "[]" : req.get("labels")).getAsJsonArray()) {
                String l = e.getAsString().trim();
                if (l.isEmpty() || l.length() > 6) {
                    throw new Api.ApiError(1, "标签为1到6个字");
                }
                if (!labels.contains(l)) {
                    labels.add(l);
                }
            }
            if (labels.size() > 5) {
                throw new Api.ApiError(1, "最多选择5个标签");
            }
            synchronized (t) {
                t.tags.computeIfAbsent(uid, k -> new HashMap<>()).put(viewer.uid, labels);
            }
            return new JsonObject();
        });
        return t;
    }

    /** The tags a tagger gave a user. */
    public synchronized List<String> given(String uid, String tagger) {
        return new ArrayList<>(tags.getOrDefault(uid, new HashMap<>()).getOrDefault(tagger, new ArrayList<>()));
    }
}
