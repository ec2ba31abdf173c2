/*
 * Stand-in for the app's endpoints of the anchor's live room (not the real service): the room's
 * comment settings (who may comment, the least time between two comments, the blocked words),
 * kept per room, and the anchors' performance programs (/Program/*), which viewers order with
 * their coins, and the live channels an anchor may start in (/Topic/liveChannels), as the operator
 * set them up, the FaceU effects of the live tools (/Faceu/getList) and the closing captions of
 * each live (/Live/getEndCaption), as the operator set them up too.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LiveApi {
    /** room id: its comment settings as the app last saved them. */
    public final Map<String, JsonObject> chatAuthority = new HashMap<>();

    /** anchor uid: its programs, in the order they were added. */
    public final Map<String, List<JsonObject>> programs = new HashMap<>();
    /** program orders: {orderId, programId, anchor, viewer, amount, status (0 waiting, 1 accepted, 2 refused)}. */
    public final List<JsonObject> programOrders = new ArrayList<>();
    private int nextId = 1;
    /** The live channels, in the order the choose screens list them: {cname, img, app_live_desc, invite, start_type, is_lanscape, support_link}. */
    public final List<Map<String, Object>> channels = new ArrayList<>();
    /** The FaceU effects: {id, url of its zip}. */
    public final List<JsonObject> faceu = new ArrayList<>();
    /** live id: its closing caption groups, each {titleImg, items: [line, ...]}. */
    public final Map<String, com.google.gson.JsonArray> endCaptions = new HashMap<>();

    static LiveApi register(StandIns s) {
        LiveApi l = new LiveApi();
        l.registerOn(s.api);
        l.registerPrograms(s.state, s.api);
        return l;
    }

    private void registerPrograms(State state, Api api) {
        String base = HttpConstant.SCHEME + HttpConstant.LIVE_HOST;
        api.on(base + "/Program/list", req -> {
            String anchor = req.get("uid");
            if (anchor.isEmpty()) {
                State.Room room = state.rooms.get(req.get("liveid"));
                if (room == null) {
                    throw new Api.ApiError(1, "no such room");
                }
                anchor = room.author;
            }
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (programs) {
                for (JsonObject p : programs.getOrDefault(anchor, new ArrayList<>())) {
                    list.add(p.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.on(base + "/Program/add", req -> {
            State.User u = req.requireUser();
            JsonObject p = program(req);
            synchronized (programs) {
                p.addProperty("programId", String.valueOf(nextId++));
                programs.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(p);
            }
            return p.deepCopy();
        });
        api.on(base + "/Program/update", req -> {
            State.User u = req.requireUser();
            JsonObject changed = program(req);
            synchronized (programs) {
                JsonObject p = find(u.uid, req.get("programId"));
                for (String key : changed.keySet()) {
                    p.add(key, changed.get(key));
                }
                return p.deepCopy();
            }
        });
        api.on(base + "/Program/delete", req -> {
            State.User u = req.requireUser();
            synchronized (programs) {
                programs.get(u.uid).remove(find(u.uid, req.get("programId")));
            }
            return new JsonObject();
        });
        api.on(base + "/Program/order", req -> {
            State.User viewer = req.requireUser();
            State.Room room = state.rooms.get(req.get("liveid"));
            if (room == null) {
                throw new Api.ApiError(1, "no such room");
            }
            JsonObject order = new JsonObject();
            synchronized (programs) {
                JsonObject p = find(room.author, req.get("programId"));
                long amount = p.get("amount").getAsLong();
                synchronized (state) {
                    long balance = state.balances.getOrDefault(viewer.uid, 0L);
                    if (balance < amount) {
                        throw new Api.ApiError(1403, "balance not enough");
                    }
                    state.balances.put(viewer.uid, balance - amount);
                }
                order.addProperty("orderId", String.valueOf(nextId++));
                order.addProperty("programId", p.get("programId").getAsString());
                order.addProperty("anchor", room.author);
                order.addProperty("viewer", viewer.uid);
                order.addProperty("amount", amount);
                order.addProperty("status", 0);
                programOrders.add(order);
            }
            return order.deepCopy();
        });
        api.on(base + "/Program/replyOrder", req -> {
            State.User u = req.requireUser();
            synchronized (programs) {
                for (JsonObject order : programOrders) {
                    if (order.get("orderId").getAsString().equals(req.get("orderId")) && order.get("anchor").getAsString().equals(u.uid)) {
                        int status = req.getInt("status", 0);
                        if (order.get("status").getAsInt() != 0 || (status != 1 && status != 2)) {
                            throw new Api.ApiError(1, "order already answered");
                        }
                        order.addProperty("status", status);
                        if (status == 2) {
                            // a refused order gives the viewer's coins back
                            String viewer = order.get("viewer").getAsString();
                            synchronized (state) {
                                state.balances.merge(viewer, order.get("amount").getAsLong(), Long::sum);
                            }
                        }
                        return order.deepCopy();
                    }
                }
            }
            throw new Api.ApiError(1, "no such order");
        });
    }

    private static JsonObject program(Api.Request req) throws Api.ApiError {
        String name = req.get("programName").trim();
        int amount = req.getInt("amount", 0);
        if (name.isEmpty() || name.length() > 10 || amount < 1 || amount > 100000) {
            throw new Api.ApiError(1, "bad program");
        }
        JsonObject p = new JsonObject();
        p.addProperty("programName", name);
        p.addProperty("programRemarks", req.get("programRemarks"));
        p.addProperty("amount", amount);
        return p;
    }

    private JsonObject find(String anchor, String programId) throws Api.ApiError {
        for (JsonObject p : programs.getOrDefault(anchor, new ArrayList<>())) {
            if (p.get("programId").getAsString().equals(programId)) {
                return p;
            }
        }
        throw new Api.ApiError(1, "no such program");
    }

    private void registerOn(Api api) {
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Faceu/getList", req -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (faceu) {
                for (JsonObject item : faceu) {
                    list.add(item.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/getEndCaption", req -> {
            JsonObject data = new JsonObject();
            synchronized (endCaptions) {
                com.google.gson.JsonArray groups = endCaptions.get(req.get("liveid"));
                data.add("list", groups == null ? new com.google.gson.JsonArray() : groups.deepCopy());
            }
            return data;
        });
        api.on(HttpConstant.TOPIC.g, req -> {
            State.User u = req.requireUser();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (channels) {
                for (Map<String, Object> c : channels) {
                    list.add(new com.google.gson.Gson().toJsonTree(c));
                }
            }
            JsonObject tags = new JsonObject();
            tags.add("list", list);
            JsonObject cover = new JsonObject();
            cover.addProperty("lastCover", u.avatar);
            cover.add("wallDetail", new com.google.gson.JsonArray());
            JsonObject data = new JsonObject();
            data.add("liveTagInfo", tags);
            data.add("liveCoverInfo", cover);
            return data;
        });
        api.on(HttpConstant.CommentSet.GET_CHAT_AUTHORITY_FUNC, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("play", true);
            return data;
        });
        api.on(HttpConstant.CommentSet.GET_CHAT_AUTHORITY, req -> {
            String rid = requireRoom(req);
            synchronized (chatAuthority) {
                JsonObject saved = chatAuthority.get(rid);
                return saved != null ? saved.deepCopy() : defaults();
            }
        });
        api.on(HttpConstant.CommentSet.ADD_CHAT_AUTHORITY, req -> {
            String rid = requireRoom(req);
            JsonObject data;
            try {
                data = JsonParser.parseString(String.valueOf(req.get("data"))).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Api.ApiError(1, "bad data");
            }
            JsonObject settings = defaults();
            for (String key : new String[] {"space", "limit", "words"}) {
                if (data.has(key)) {
                    settings.add(key, data.get(key));
                }
            }
            synchronized (chatAuthority) {
                chatAuthority.put(rid, settings);
            }
            return new JsonObject();
        });
    }

    private static String requireRoom(Api.Request req) throws Api.ApiError {
        String rid = req.get("rid");
        if (rid == null || rid.isEmpty()) {
            throw new Api.ApiError(1, "no room");
        }
        return rid;
    }

    private static JsonObject defaults() {
        JsonObject settings = new JsonObject();
        settings.addProperty("space", 0);
        JsonObject limit = new JsonObject();
        limit.addProperty("limit_order", 0);
        limit.addProperty("limit_level", 0);
        settings.add("limit", limit);
        settings.add("words", new com.google.gson.JsonArray());
        return settings;
    }
}
