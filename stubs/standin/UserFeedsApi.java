/*
 * Stand-in for the app's per-user and video-channel feed lists (not the real service): a user's
 * feeds (type 1: the room the user is live in now; another type: the user's dynamics of that app
 * type; none: both, the live first), the video channel (the video dynamics of all users) and the
 * videos a new user is welcomed with (each anchor's newest video dynamic), newest first, a page
 * (offset, num) at a time.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class UserFeedsApi {
    static void register(StandIns s) {
        State state = s.state;
        String base = s.api.base();
        s.api.on(HttpConstant.FEED.GetUserFeeds, req -> {
            State.User viewer = req.user();
            String uid = req.get("uid").isEmpty() && viewer != null ? viewer.uid : req.get("uid");
            int type = req.getInt("type", 0);
            List<JsonObject> all = new ArrayList<>();
            synchronized (state) {
                if (state.user(uid) == null) {
                    throw new Api.ApiError(1, "no such user: " + uid);
                }
                for (State.Room r : state.rooms.values()) {
                    if (r.living && r.author.equals(uid) && (type == 0 || type == 1)) {
                        all.add(FeedApi.liveJson(state, base, r, viewer));
                    }
                }
                for (State.Feed f : newestFirst(state)) {
                    JsonObject item = WatchedFeedApi.feedJson(state, f, viewer, base);
                    if (f.author.equals(uid) && (type == 0 || type == item.get("type").getAsInt())) {
                        all.add(item);
                    }
                }
            }
            return page(req, all);
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Feed/welcomeVideos", req -> {
            State.User viewer = req.user();
            List<JsonObject> videos = new ArrayList<>();
            synchronized (state) {
                java.util.Set<String> anchors = new java.util.HashSet<>();
                state.rooms.values().forEach(r -> anchors.add(r.author));
                java.util.Set<String> shown = new java.util.HashSet<>();
                for (State.Feed f : newestFirst(state)) {
                    if (f.type == 3 && anchors.contains(f.author) && shown.add(f.author)) {
                        videos.add(WatchedFeedApi.feedJson(state, f, viewer, base));
                    }
                }
            }
            return page(req, videos);
        });
        s.api.on(HttpConstant.TOPIC.videoTopic, req -> {
            State.User viewer = req.user();
            List<JsonObject> videos = new ArrayList<>();
            synchronized (state) {
                for (State.Feed f : newestFirst(state)) {
                    if (f.type == 3 && (viewer == null || !state.blocked(viewer.uid, f.author))) {
                        JsonObject video = WatchedFeedApi.feedJson(state, f, viewer, base);
                        video.getAsJsonObject("feed").addProperty("display_text", f.content); // the channel's cell shows it
                        videos.add(video);
                    }
                }
            }
            JsonObject data = page(req, videos);
            data.addProperty("name", req.get("name"));
            return data;
        });
    }

    private static List<State.Feed> newestFirst(State state) {
        List<State.Feed> feeds = new ArrayList<>(state.feeds.values());
        feeds.sort(Comparator.comparingLong((State.Feed f) -> -f.time));
        return feeds;
    }

    private static JsonObject page(Api.Request req, List<? extends JsonElement> items) {
        int offset = Math.max(0, req.getInt("offset", 0));
        int num = Math.max(1, req.getInt("num", 20));
        JsonArray feeds = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + num); i++) {
            feeds.add(items.get(i));
        }
        boolean more = offset + num < items.size();
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        data.addProperty("more", more);
        data.addProperty("offset", more ? String.valueOf(offset + num) : "");
        data.addProperty("total", items.size());
        return data;
    }
}
