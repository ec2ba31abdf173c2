/*
 * Stand-in for the app's home-screen endpoints (not the real service): the start-up actions and
 * the welfare-centre entries that operators put up (none until a test puts some up), a channel's
 * live rooms (/Feed/categoryLive: the rooms live now that carry the channel's name or city tag
 * among their labels, most watched first, as one section) and a modular channel's feed
 * (/Feed/getFeedModularization: the same rooms as a plain page), a page (offset, num) at a time.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HomeApi {
    private final List<JsonObject> actions = new ArrayList<>();
    private final List<JsonObject> welfare = new ArrayList<>();

    static HomeApi register(StandIns s) {
        HomeApi h = new HomeApi();
        s.api.on(HttpConstant.HOME.url, req -> {
            JsonObject data = new JsonObject();
            data.add("actionList", h.copy(h.actions));
            return data;
        });
        s.api.on(HttpConstant.WELFARE_CENTER_LIST, req -> {
            JsonObject data = new JsonObject();
            data.add("list", h.copy(h.welfare));
            return data;
        });
        s.api.on(HttpConstant.FEED.getCategoryLive, req -> {
            JsonObject page = FeedApi.page(s.state, s.api.base(), req, labelled(s, req));
            JsonObject section = new JsonObject();
            section.addProperty("name", req.get("name"));
            section.addProperty("title", "");
            section.add("feeds", page.remove("feeds"));
            JsonArray sections = new JsonArray();
            sections.add(section);
            page.add("sections", sections);
            return page;
        });
        s.api.on(HttpConstant.FEED.GetFeedModularization, req -> FeedApi.page(s.state, s.api.base(), req, labelled(s, req)));
        return h;
    }

    private static List<State.Room> labelled(StandIns s, Api.Request req) {
        List<State.Room> rooms = FeedApi.liveRooms(s.state, req.user(), Comparator.comparingLong((State.Room r) -> -r.watches));
        synchronized (s.state) {
            rooms.removeIf(r -> !r.labels.contains(req.get("name")));
        }
        return rooms;
    }

    private synchronized JsonArray copy(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    /** Puts up a start-up action: what it opens (schema) and after how many milliseconds. */
    public synchronized void addAction(String actionId, String schema, long delay) {
        JsonObject a = new JsonObject();
        a.addProperty("actionId", actionId);
        a.addProperty("activityId", actionId);
        a.addProperty("triggerDepend", 0);
        a.addProperty("delay", delay);
        a.addProperty("schema", schema);
        actions.add(a);
    }

    /** Puts up a welfare-centre entry: its type ("icon" shows on the square), picture and page. */
    public synchronized void addWelfare(String type, String icon, String url) {
        JsonObject w = new JsonObject();
        w.addProperty("type", type);
        w.addProperty("icon", icon);
        w.addProperty("url", url);
        welfare.add(w);
    }
}
