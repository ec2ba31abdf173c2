/*
 * Stand-in for the app's comment endpoints (not the real service): comments on a dynamic and the
 * replies under each, newest comment first and replies in the order written; a comment's likes;
 * its deletion by its writer or the dynamic's author (a comment goes with its replies; the answer
 * is the deleted comment).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ReplyApi {
    /** How many replies a comment of the list shows under it. */
    private static final int SHOWN_REPLIES = 2;

    static void register(StandIns s) {
        State state = s.state;
        String base = s.api.base();
        s.api.on(HttpConstant.REPLY.ADD, req -> {
            State.User u = req.requireUser();
            String content = req.get("content").trim();
            if (content.isEmpty()) {
                throw new Api.ApiError(1, "内容不能为空");
            }
            synchronized (state) {
                State.Feed f = feed(state, req.get("relate_id"));
                State.Comment c = new State.Comment();
                c.first = req.get("first_id");
                if (!c.first.isEmpty() && comment(f, c.first) == null) {
                    throw new Api.ApiError(1, "no such comment: " + c.first);
                }
                c.id = state.newId();
                c.uid = u.uid;
                c.second = c.first.isEmpty() ? "" : req.get("second_id");
                c.type = req.get("type").isEmpty() ? "0" : req.get("type");
                c.extend = req.get("extend");
                c.content = content;
                c.time = System.currentTimeMillis() / 1000;
                f.comments.add(c);
                return commentJson(state, f, c, u, base);
            }
        });
        Api.Endpoint comments = req -> {
            State.User viewer = req.user();
            int offset = Math.max(0, req.getInt("offset", 0));
            int num = Math.max(1, req.getInt("num", 20));
            synchronized (state) {
                State.Feed f = feed(state, req.get("relate_id"));
                List<State.Comment> firsts = new ArrayList<>();
                for (State.Comment c : f.comments) {
                    if (c.first.isEmpty()) {
                        firsts.add(0, c);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = offset; i < Math.min(firsts.size(), offset + num); i++) {
                    list.add(withReplies(state, f, firsts.get(i), viewer, base, 0, SHOWN_REPLIES));
                }
                JsonObject data = new JsonObject();
                data.add("comments_first", list);
                data.addProperty("more", offset + num < firsts.size());
                data.addProperty("total", firsts.size());
                data.addProperty("offset", String.valueOf(Math.min(firsts.size(), offset + num)));
                return data;
            }
        };
        s.api.on(HttpConstant.REPLY.FEED_COMMENT_LIST, comments);
        s.api.on(HttpConstant.REPLY.COMMENT_LIST, comments);
        s.api.on(HttpConstant.REPLY.COMMENT_DETAIL, req -> {
            synchronized (state) {
                State.Feed f = feed(state, req.get("relate_id"));
                State.Comment c = comment(f, req.get("first_id"));
                if (c == null) {
                    throw new Api.ApiError(1, "no such comment: " + req.get("first_id"));
                }
                return withReplies(state, f, c, req.user(), base, Math.max(0, req.getInt("offset", 0)),
                        Math.max(1, req.getInt("num", 20)));
            }
        });
        s.api.on(HttpConstant.REPLY.FAVORITE, req -> like(state, req, true));
        s.api.on(HttpConstant.REPLY.UNFAVORITE_COMMENT, req -> like(state, req, false));
        s.api.on(HttpConstant.REPLY.DELETE, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                State.Feed f = feed(state, req.get("relate_id"));
                State.Comment c = comment(f, req.get("comment_id"));
                if (c == null) {
                    throw new Api.ApiError(1, "no such comment: " + req.get("comment_id"));
                }
                if (!u.uid.equals(c.uid) && !u.uid.equals(f.author)) {
                    throw new Api.ApiError(1, "not allowed");
                }
                f.comments.removeIf(x -> x == c || x.first.equals(c.id));
                return commentJson(state, f, c, u, base);
            }
        });
    }

    private static JsonObject like(State state, Api.Request req, boolean like) throws Api.ApiError {
        State.User u = req.requireUser();
        synchronized (state) {
            State.Comment c = comment(feed(state, req.get("relate_id")), req.get("comment_id"));
            if (c == null) {
                throw new Api.ApiError(1, "no such comment: " + req.get("comment_id"));
            }
            if (like) {
                c.likes.add(u.uid);
            } else {
                c.likes.remove(u.uid);
            }
            return new JsonObject();
        }
    }

    private static State.Feed feed(State state, String id) throws Api.ApiError {
        State.Feed f = state.feeds.get(id);
        if (f == null) {
            throw new Api.ApiError(1, "no such feed: " + id);
        }
        return f;
    }

    private static State.Comment comment(State.Feed f, String id) {
        for (State.Comment c : f.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A comment with its replies from offset (at most num of them), their count and the next offset. */
    private static JsonObject withReplies(State state, State.Feed f, State.Comment c, State.User viewer, String base, int offset, int num) {
        List<State.Comment> replies = new ArrayList<>();
        for (State.Comment r : f.comments) {
            if (r.first.equals(c.id)) {
                replies.add(r);
            }
        }
        JsonArray second = new JsonArray();
        for (int i = offset; i < Math.min(replies.size(), offset + num); i++) {
            second.add(commentJson(state, f, replies.get(i), viewer, base));
        }
        JsonObject o = commentJson(state, f, c, viewer, base);
        o.add("comments_second", second);
        o.addProperty("total", replies.size());
        o.addProperty("offset", Math.min(replies.size(), offset + num));
        return o;
    }

    private static JsonObject commentJson(State state, State.Feed f, State.Comment c, State.User viewer, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.addProperty("first_id", c.first);
        o.addProperty("relateid", f.id);
        o.add("user_first", state.userJson(state.user(c.uid), viewer, base));
        if (!c.second.isEmpty() && state.user(c.second) != null) {
            o.add("user_second", state.userJson(state.user(c.second), viewer, base));
        }
        o.addProperty("content", c.content);
        o.addProperty("addtime", String.valueOf(c.time));
        o.addProperty("type", c.type);
        o.addProperty("extend", c.extend);
        o.addProperty("favorite", c.likes.size());
        o.addProperty("isfavorite", viewer != null && c.likes.contains(viewer.uid));
        return o;
    }
}
