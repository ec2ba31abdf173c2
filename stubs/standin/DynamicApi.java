/*
 * Stand-in for the app's dynamic (post) publishing (not the real service): a post of a dynamic
 * with its text, topics, @users, place and the URLs of its uploaded files is kept as the signed-in
 * user's feed, and its id is answered. A vote is created first (/vote/add: subject, options as a
 * JSON array, close time) and its dynamic names it. The users one may @ are the ones one follows
 * (/User/atUserList, by nickname, paged by offset and num). Its author deletes a dynamic
 * (/Feed/delete). Pictures new on a user's picture wall are shared as a picture dynamic
 * (/profile/share).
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
        TYPES.put("vote", 5);
    }

    static void register(StandIns s) {
        State state = s.state;
        s.api.on(com.bralefen.network.HttpConstant.USER.AT_USER_LIST, req -> {
            State.User u = req.requireUser();
            String nickname = req.get("nickname").trim();
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = Math.max(1, req.getInt("num", 20));
            com.google.gson.JsonArray users = new com.google.gson.JsonArray();
            int next = offset;
            boolean more = false;
            synchronized (state) {
                java.util.List<State.User> followed = new java.util.ArrayList<>();
                for (State.User f : state.users.values()) {
                    if (state.following(u.uid).contains(f.uid) && f.nickname.contains(nickname)) {
                        followed.add(f);
                    }
                }
                for (; next < Math.min(followed.size(), offset + num); next++) {
                    State.User f = followed.get(next);
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", f.uid);
                    o.addProperty("avatar", State.url(s.api.base(), f.avatar));
                    o.addProperty("nickname", f.nickname);
                    o.addProperty("signature", f.signature);
                    users.add(o);
                }
                more = next < followed.size();
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.addProperty("more", more);
            data.addProperty("offset", String.valueOf(next));
            return data;
        });
        s.api.on("/vote/add", req -> {
            State.User u = req.requireUser();
            State.Vote v = new State.Vote();
            v.author = u.uid;
            v.content = req.get("content").trim();
            for (com.google.gson.JsonElement o : com.google.gson.JsonParser.parseString(
                    req.get("options").isEmpty() ? "[]" : req.get("options")).getAsJsonArray()) {
                if (!o.getAsString().trim().isEmpty()) {
                    v.options.add(o.getAsString().trim());
                }
            }
            v.multi = req.getInt("multi", 1);
            v.endtime = req.getInt("endtime", 0);
            if (v.content.isEmpty() || v.options.size() < 2) {
                throw new Api.ApiError(1, "投票主题和至少两个选项不能为空");
            }
            if (v.endtime - System.currentTimeMillis() / 1000 < 3600) {
                throw new Api.ApiError(2601, "投票截止时间至少一小时后");
            }
            synchronized (state) {
                v.id = String.valueOf(state.votes.size() + 1);
                state.votes.put(v.id, v);
            }
            JsonObject data = new JsonObject();
            data.addProperty("voteid", Integer.parseInt(v.id));
            return data;
        });
        s.api.on(com.bralefen.network.HttpConstant.SCHEME + com.bralefen.network.HttpConstant.LIVE_HOST + "/Feed/delete", req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                State.Feed f = state.feeds.get(req.get("relateid"));
                if (f == null) {
                    throw new Api.ApiError(1506, "动态已删除");
                }
                if (!f.author.equals(u.uid)) {
                    throw new Api.ApiError(1, "只能删除自己的动态");
                }
                state.feeds.remove(f.id);
            }
            return new JsonObject();
        });
        // The picture wall's new pictures (in nowWall, not in oldWall) shared as a picture dynamic.
        s.api.on("/profile/share", req -> {
            State.User u = req.requireUser();
            java.util.List<String> old = java.util.Arrays.asList(req.get("oldWall").split(","));
            State.Feed f = new State.Feed();
            for (String url : req.get("nowWall").split(",")) {
                if (!url.trim().isEmpty() && !old.contains(url.trim())) {
                    f.images.add(url.trim());
                }
            }
            JsonObject data = new JsonObject();
            if (!f.images.isEmpty()) {
                synchronized (state) {
                    f.id = state.newId();
                    f.author = u.uid;
                    f.type = TYPES.get("picture");
                    f.content = "更新了照片墙";
                    f.time = System.currentTimeMillis() / 1000;
                    state.feeds.put(f.id, f);
                }
                data.addProperty("relateid", f.id);
            }
            return data;
        });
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
            if (type == 5 && !state.votes.containsKey(req.get("vote"))) {
                throw new Api.ApiError(1, "no such vote: " + req.get("vote"));
            }
            State.Feed f = new State.Feed();
            f.author = u.uid;
            f.vote = req.get("vote");
            f.type = type;
            f.content = req.get("content");
            f.video = req.get("video");
            f.song = req.get("song");
            f.origin = req.get("relateid"); // a repost names the dynamic it reposts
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
