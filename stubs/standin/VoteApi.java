/*
 * Stand-in for the app's vote and feed-detail endpoints (not the real service): a user votes once
 * on a vote dynamic, for up to multi of its options (ids from 1) before it closes, and gets the
 * counts and shares back; a dynamic (or a live room) is answered by its id with its current counts,
 * and several by their ids, in that order (/Feed/list: those gone left out); /Feed/list by a name
 * instead pages the rooms live now that carry the name among their labels, as /Feed/categoryLive does.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.TreeSet;

final class VoteApi {
    static void register(StandIns s) {
        State state = s.state;
        s.api.on(HttpConstant.Vote.VOTE, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                State.Vote v = state.votes.get(req.get("voteid"));
                if (v == null) {
                    throw new Api.ApiError(2602, "投票已被删除");
                }
                if (v.ballots.containsKey(u.uid)) {
                    throw new Api.ApiError(2600, "你已经投过票了");
                }
                if (v.endtime <= System.currentTimeMillis() / 1000) {
                    throw new Api.ApiError(2603, "投票已结束");
                }
                Set<Integer> chosen = new TreeSet<>();
                for (String id : req.get("options").split(",")) {
                    int n = id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0;
                    if (n < 1 || n > v.options.size()) {
                        throw new Api.ApiError(1, "no such option: " + id);
                    }
                    chosen.add(n);
                }
                if (chosen.size() > Math.max(1, v.multi)) {
                    throw new Api.ApiError(1, "最多选择" + Math.max(1, v.multi) + "项");
                }
                v.ballots.put(u.uid, chosen);
                JsonObject data = new JsonObject();
                addVote(data, v, u);
                data.addProperty("voteid", v.id);
                return data;
            }
        });
        Api.Endpoint detail = req -> {
            State.User viewer = req.user();
            String id = req.get("relateid");
            synchronized (state) {
                State.Feed f = state.feeds.get(id);
                if (f != null) {
                    return WatchedFeedApi.feedJson(state, f, viewer, s.api.base());
                }
                State.Room r = state.rooms.get(id);
                if (r != null) {
                    return FeedApi.liveJson(state, s.api.base(), r, viewer);
                }
            }
            throw new Api.ApiError(1506, "内容已删除");
        };
        s.api.on(HttpConstant.FEED.FEED_LIST, req -> {
            if (req.get("relateids").isEmpty() && !req.get("name").isEmpty()) {
                return FeedApi.page(state, s.api.base(), req, HomeApi.labelled(s, req));
            }
            State.User viewer = req.user();
            JsonArray feeds = new JsonArray();
            synchronized (state) {
                for (String id : req.get("relateids").split(",")) {
                    State.Feed f = state.feeds.get(id.trim());
                    State.Room r = state.rooms.get(id.trim());
                    if (f != null) {
                        feeds.add(WatchedFeedApi.feedJson(state, f, viewer, s.api.base()));
                    } else if (r != null) {
                        feeds.add(FeedApi.liveJson(state, s.api.base(), r, viewer));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("feeds", feeds);
            data.addProperty("more", false);
            data.addProperty("offset", "false");
            return data;
        });
        s.api.on(HttpConstant.FEED.FEED_DETAIL, detail);
        s.api.on(HttpConstant.FEED.GetFeed, detail);
        s.api.on(HttpConstant.FEED.GET_FEED_INFO, detail);
    }

    /** A vote's options with their counts, shares and the viewer's choice, its voters and whether the viewer may vote. */
    static void addVote(JsonObject o, State.Vote v, State.User viewer) {
        int[] counts = new int[v.options.size() + 1];
        int total = 0;
        for (Set<Integer> b : v.ballots.values()) {
            for (int n : b) {
                counts[n]++;
                total++;
            }
        }
        Set<Integer> mine = viewer == null ? null : v.ballots.get(viewer.uid);
        JsonArray options = new JsonArray();
        for (int i = 1; i <= v.options.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", i);
            option.addProperty("text", v.options.get(i - 1));
            option.addProperty("num", counts[i]);
            option.addProperty("percent", total == 0 ? 0 : counts[i] * 100 / total);
            option.addProperty("voted", mine != null && mine.contains(i));
            options.add(option);
        }
        o.add("options", options);
        o.addProperty("optionnum", v.options.size());
        o.addProperty("people", v.ballots.size());
        o.addProperty("multi", v.multi);
        o.addProperty("endtime", v.endtime);
        o.addProperty("canvote", viewer != null && mine == null && v.endtime > System.currentTimeMillis() / 1000);
    }
}
