/*
 * Stand-in for the app's song-high endpoints (not the real service): the song videos are the video
 * dynamics published with a song; the rank list orders them by their likes (the song's heat), the
 * selected list by time, newest first, both a page (offset, num) at a time; a video's song is its title in a cell.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SongHighApi {
    static void register(StandIns s) {
        s.api.on(HttpConstant.SongHigh.RANK_LIST, req -> page(s, req, Comparator.comparingInt((State.Feed f) -> -f.likes.size())
                .thenComparingLong(f -> -f.time)));
        s.api.on(HttpConstant.SongHigh.SELECTED_LIST, req -> page(s, req, Comparator.comparingLong((State.Feed f) -> -f.time)));
    }

    private static JsonObject page(StandIns s, Api.Request req, Comparator<State.Feed> order) {
        State state = s.state;
        State.User viewer = req.user();
        int offset = Math.max(0, req.getInt("offset", 0));
        int num = Math.max(1, req.getInt("num", 20));
        JsonArray feeds = new JsonArray();
        int total;
        synchronized (state) {
            List<State.Feed> songs = new ArrayList<>();
            for (State.Feed f : state.feeds.values()) {
                if (f.type == 3 && !f.song.isEmpty()) {
                    songs.add(f);
                }
            }
            songs.sort(order);
            total = songs.size();
            for (int i = offset; i < Math.min(total, offset + num); i++) {
                JsonObject item = WatchedFeedApi.feedJson(state, songs.get(i), viewer, s.api.base());
                item.getAsJsonObject("feed").addProperty("display_text", songs.get(i).song); // the cell's title
                feeds.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("feeds", feeds);
        data.addProperty("more", offset + num < total);
        data.addProperty("offset", String.valueOf(Math.min(total, offset + num)));
        return data;
    }
}
