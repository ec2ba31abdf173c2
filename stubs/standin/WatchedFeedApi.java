/*
 * Stand-in for the app's watched-feed endpoints (not the real service): a user's like of a post
 * (the same call takes a like back), and the lists of the posts that user liked, reposted (a post of the
 * user's that refers to it) and voted in, newest post first.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

final class WatchedFeedApi {
    /** State.Feed types as the app's feed types: text, image, video, voice, vote. */
    private static final int[] APP_TYPES = {0, 17, 3, 4, 25, 16};

    static void register(StandIns s) {
        State state = s.state;
        s.api.on(HttpConstant.Login.RELATE_ID, req -> {
            State.User u = req.requireUser();
            String id = req.get("relateid");
            synchronized (state) {
                State.Feed f = state.feeds.get(id);
                if (f == null) {
                    throw new Api.ApiError(1, "no such feed: " + id);
                }
                if (!f.likes.remove(u.uid)) {
                    f.likes.add(u.uid);
                }
            }
            return new JsonObject();
        });
        s.api.on("/Feed/likedList", req -> list(state, req, s.api.base(), (f, u) -> f.likes.contains(u.uid)));
        // The dynamics the user reposted: those that a dynamic of the user's refers to.
        s.api.on("/Feed/repostList", req -> list(state, req, s.api.base(), (f, u) -> {
            for (State.Feed g : state.feeds.values()) {
                if (g.author.equals(u.uid) && f.id.equals(g.origin)) {
                    return true;
                }
            }
            return false;
        }));
        s.api.on("/Feed/votedList", req -> list(state, req, s.api.base(), (f, u) -> {
            State.Vote v = state.votes.get(f.vote);
            return f.type == 5 && v != null && v.ballots.containsKey(u.uid);
        }));
    }

    /** A page (offset, num) of the dynamics that listed holds for the signed-in user, newest first. */
    private static JsonObject list(State state, Api.Request req, String base,
                                   BiPredicate<State.Feed, State.User> listed) throws Api.ApiError {
        State.User u = req.requireUser();
        int offset = Math.max(0, req.getInt("offset", 0));
        int num = Math.max(1, req.getInt("num", 20));
        JsonArray feeds = new JsonArray();
        int total;
        synchronized (state) {
            List<State.Feed> found = new ArrayList<>();
            for (State.Feed f : state.feeds.values()) {
                if (listed.test(f, u)) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparingLong((State.Feed f) -> -f.time));
            total = found.size();
            for (int i = offset; i < Math.min(total, offset + num); i++) {
                feeds.add(feedJson(state, found.get(i), u, base));
            }
        }
        boolean more = offset + num < total;
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        data.addProperty("more", more);
        data.addProperty("offset", more ? String.valueOf(offset + num) : "false");
        data.addProperty("total", total);
        return data;
    }

    static JsonObject feedJson(State state, State.Feed f, State.User viewer, String base) {
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", f.id);
        feed.addProperty("title", f.content);
        feed.addProperty("praises", f.likes.size());
        feed.addProperty("replies", f.comments.size());
        feed.addProperty("favorited", viewer != null && f.likes.contains(viewer.uid));
        feed.addProperty("publishtime", f.time);
        JsonArray images = new JsonArray();
        for (String url : f.images) {
            JsonObject image = new JsonObject();
            image.addProperty("url", State.url(base, url));
            images.add(image);
        }
        feed.add("images", images);
        if (!f.video.isEmpty()) {
            feed.addProperty("mp4", State.url(base, f.video));
            if (!f.images.isEmpty()) {
                feed.addProperty("image", State.url(base, f.images.get(0))); // its cover
            }
        }
        if (!f.song.isEmpty()) {
            feed.addProperty("mode", 4);
            JsonObject song = new JsonObject();
            song.addProperty("song", f.song);
            song.addProperty("songHot", String.valueOf(f.likes.size()));
            feed.add("song_info", song);
        }
        State.Vote vote = state.votes.get(f.vote);
        if (f.type == 5 && vote != null) {
            VoteApi.addVote(feed, vote, viewer);
        }
        JsonObject item = new JsonObject();
        item.addProperty("type", f.type > 0 && f.type < APP_TYPES.length ? APP_TYPES[f.type] : 17);
        item.add("feed", feed);
        item.add("author", state.userJson(state.user(f.author), viewer, base));
        return item;
    }
}
