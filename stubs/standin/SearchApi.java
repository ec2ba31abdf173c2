/*
 * Stand-in for the app's search endpoints (not the real service): suggestions are the nicknames
 * that contain what was typed, the user search matches a nickname or a uid, and suggestion clicks
 * are recorded to the log. The school search (/School/search) gives the schools of a catalogue
 * whose name holds the keyword.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class SearchApi {
    /** The schools' catalogue (the real one is the operators'); a school's id is its place in it, from 1. */
    static final String[] SCHOOLS = {"北京大学", "清华大学", "复旦大学", "上海交通大学", "浙江大学", "南京大学",
            "武汉大学", "中山大学", "四川大学", "北京师范大学", "华东师范大学", "北京第一中学"};

    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        api.on("/School/search", req -> {
            String keyword = req.get("keyword").trim();
            JsonArray list = new JsonArray();
            for (int i = 0; i < SCHOOLS.length && !keyword.isEmpty(); i++) {
                if (SCHOOLS[i].contains(keyword)) {
                    JsonObject school = new JsonObject();
                    school.addProperty("id", String.valueOf(i + 1));
                    school.addProperty("name", SCHOOLS[i]);
                    list.add(school);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        api.on(HttpConstant.SEARCH.SUGGEST, req -> {
            String word = req.get("word").trim();
            int num = Math.max(1, req.getInt("num", 10));
            Set<String> words = new LinkedHashSet<>();
            if (!word.isEmpty()) {
                for (State.User u : matches(state, word)) {
                    if (words.size() >= num) {
                        break;
                    }
                    words.add(u.nickname);
                }
            }
            JsonArray result = new JsonArray();
            for (String w : words) {
                JsonObject item = new JsonObject();
                item.addProperty("word", w);
                result.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            return data;
        });

        api.on(HttpConstant.SEARCH.SEARCH_USER, req -> {
            String keyword = req.get("keyword").trim();
            if (keyword.isEmpty()) {
                throw new Api.ApiError(1, "keyword missing");
            }
            State.User viewer = req.user();
            JsonArray users = new JsonArray();
            synchronized (state) {
                for (State.User u : matches(state, keyword)) {
                    users.add(state.userJson(u, viewer, api.base()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return data;
        });

        api.on(HttpConstant.SEARCH.SUGGEST_REPORT, req -> {
            StandIns.log("search suggest clicked: " + req.get("keyword") + " -> " + req.get("content"));
            return new JsonObject();
        });
    }

    private static List<State.User> matches(State state, String keyword) {
        List<State.User> found = new ArrayList<>();
        synchronized (state) {
            for (State.User u : state.users.values()) {
                if (u.uid.equals(keyword) || (u.nickname != null && u.nickname.contains(keyword))) {
                    found.add(u);
                }
            }
        }
        return found;
    }
}
