/*
 * Stand-in for the app's home-screen endpoints (not the real service): the start-up actions and
 * the welfare-centre entries that operators put up (none until a test puts some up), a channel's
 * live rooms (/Feed/categoryLive: the rooms live now that carry the channel's name or city tag, or
 * the topic's tag that follows "tag_",
 * among their labels, most watched first, as one section; the newest channel, "latest": every room
 * live now, the latest started first) and a modular channel's feed
 * (/Feed/getFeedModularization: the same rooms as a plain page), a page (offset, num) at a time; a
 * tag's lives and its party rooms with their guides in (/Feed/tagFeed) and the user's party-room shortcuts.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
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
        // A tag's lives, then (on its first page) the party rooms of that kind, newest first, each with its
        // guide in: the host invites, with the avatars of the host and the admins.
        s.api.on(HttpConstant.FEED.TAG_FEED, req -> {
            JsonObject data = FeedApi.page(s.state, s.api.base(), req, labelled(s, req));
            JsonArray feeds = data.getAsJsonArray("feeds");
            synchronized (s.prooms) {
                List<ProomApi.Room> newestFirst = new ArrayList<>(s.prooms.rooms.values());
                Collections.reverse(newestFirst);
                for (ProomApi.Room r : newestFirst) {
                    if (!r.kind.equals(req.get("name")) || req.getInt("offset", 0) > 0) {
                        continue;
                    }
                    State.User host = s.state.user(r.host);
                    JsonObject guide = new JsonObject();
                    guide.addProperty("invite_nickname", host.nickname);
                    guide.addProperty("small_title", r.name);
                    guide.addProperty("invite_image", State.url(s.api.base(), host.avatar));
                    JsonArray avatars = new JsonArray();
                    List<String> uids = new ArrayList<>(r.admins);
                    uids.add(0, r.host);
                    for (String uid : uids) {
                        JsonObject a = new JsonObject();
                        a.addProperty("image", State.url(s.api.base(), s.state.user(uid).avatar));
                        a.addProperty("is_anchor", uid.equals(r.host) ? 1 : 0);
                        avatars.add(a);
                    }
                    guide.add("link_image_avatar", avatars);
                    JsonObject feed = new JsonObject();
                    feed.addProperty("relateid", r.id);
                    feed.addProperty("title", r.name);
                    feed.addProperty("image", State.url(s.api.base(), host.avatar));
                    feed.add("room_entry_guidance", guide);
                    JsonObject item = new JsonObject();
                    item.addProperty("type", 1);
                    item.add("feed", feed);
                    item.add("author", s.state.userJson(host, req.user(), s.api.base()));
                    feeds.add(item);
                }
            }
            data.addProperty("name", req.get("name"));
            return data;
        });
        // The signed-in user's party rooms (hosted or administered), as the publish menu's shortcuts.
        s.api.on(HttpConstant.Proom.SHORTCUTS, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (s.prooms) {
                for (ProomApi.Room r : s.prooms.rooms.values()) {
                    if (r.host.equals(u.uid) || r.admins.contains(u.uid)) {
                        JsonObject shortcut = new JsonObject();
                        shortcut.addProperty("live_id", r.id);
                        shortcut.addProperty("room_id", r.id);
                        shortcut.addProperty("avatar", State.url(s.api.base(), s.state.user(r.host).avatar));
                        list.add(shortcut);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        return h;
    }

    static List<State.Room> labelled(StandIns s, Api.Request req) {
        if ("latest".equals(req.get("name"))) { // the newest channel: every room live now, the latest started first
            return FeedApi.liveRooms(s.state, req.user(), Comparator.comparingLong((State.Room r) -> -r.start));
        }
        List<State.Room> rooms = FeedApi.liveRooms(s.state, req.user(), Comparator.comparingLong((State.Room r) -> -r.watches));
        synchronized (s.state) {
            // A topic's page asks for "tag_" and the tag's name.
            String name = req.get("name").startsWith("tag_") ? req.get("name").substring(4) : req.get("name");
            rooms.removeIf(r -> !r.labels.contains(name));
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
