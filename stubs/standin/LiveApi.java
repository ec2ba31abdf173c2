/*
 * Stand-in for the app's endpoints of the anchor's live room (not the real service): the anchor's
 * lives (/Live/start opens a room, private when the anchor chose who may watch; /Live/stop ends it), their viewers (/User/audiences) and the
 * admins the anchor appoints (/AreaController/*), the room's comment settings (who may comment,
 * the least time between two comments, the blocked words), kept per room, and the anchors'
 * performance programs (/Program/*), which viewers order with their coins, and the live channels
 * an anchor may start in (/Topic/liveChannels), as the operator set them up, with the live ban he holds on the anchor, the FaceU effects of
 * the live tools (/Faceu/getList), the dance effects (/Live/danceEffectList), the room backgrounds
 * an anchor chooses (/Live/backgroundList, getBackground, setBackground) and the closing captions
 * of each live (/Live/getEndCaption), as the operator set them up too; and the signed-in user's
 * login code for the room games (/Sud/gameList), new on each request, valid two hours; and the
 * events a user reports (/Feed/reportEvent), of which watching the green-live promotional video
 * is kept: /GreenLive/watchedStatus tells whether the user watched it; and the tips shown before
 * going live, linking or opening a voice room (/Live/prepareTips), as the operator set them; and the
 * returning-anchor notices: shown today (/BackAnchor/recordPop), not to be shown again (/BackAnchor/doNotRemind);
 * and the anchor's chat lines (/Feed/commentSend), relayed to the room; the end page's figures of a
 * live (/LiveEnd/info) and the anchor's feedback on it (/LiveEnd/feedback).
 * And the Agora game service the room's games are played on (a game's server, plainly: its games, the
 * page a player joins on, the gifts sent into a game).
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
    /** anchor uid: the version of its programs, raised by each change (the room's sync "anchor_program_list" carries them). */
    public final Map<String, Long> programVersions = new HashMap<>();
    /** program orders: {orderId, programId, anchor, viewer, amount, status (0 waiting, 1 accepted, 2 refused)}. */
    public final List<JsonObject> programOrders = new ArrayList<>();
    private int nextId = 1;
    /** The Agora game service's games: {gameId, name}; and the gifts sent into them, as their request bodies with the game, room and user. */
    static final String[][] AGORA_GAMES = {{"1001", "Lucky wheel"}, {"1002", "Pet race"}};
    public final List<JsonObject> agoraGifts = new ArrayList<>();

    private static boolean agoraGame(String id) {
        for (String[] game : AGORA_GAMES) {
            if (game[0].equals(id)) {
                return true;
            }
        }
        return false;
    }
    /**
     * The live channels, in the order the choose screens list them: {cname, img, app_live_desc, invite, start_type, is_lanscape, support_link};
     * the operator's first, 颜值 (the name the prepare screen shows for no channel), is there from the start.
     */
    public final List<Map<String, Object>> channels = new ArrayList<>(List.of(new HashMap<>(Map.of(
            "cname", "颜值", "invite", "", "start_type", "0", "is_lanscape", 0, "support_link", 1))));
    /** The FaceU effects: {id}; the list gives each the url of its zip (/res/faceu/ID.zip), which holds its config.json. */
    public final List<JsonObject> faceu = new ArrayList<>();
    /** The room backgrounds an anchor may choose, in titled groups: {title, backgrounds: [{id, title, image, video, ...}]}. */
    public final com.google.gson.JsonArray backgroundGroups = new com.google.gson.JsonArray();
    /** anchor uid: the uids of the room admins the anchor appointed, in the order appointed. */
    public final Map<String, List<String>> admins = new HashMap<>();
    /** live id: the id of the background the anchor chose for it. */
    public final Map<String, String> roomBackground = new HashMap<>();
    /** The anchors' dance effects: {key, name, icon, url of its zip, supportTransform}. */
    public final List<JsonObject> danceEffects = new ArrayList<>();
    /** live id: its closing caption groups, each {titleImg, items: [line, ...]}. */
    public final Map<String, com.google.gson.JsonArray> endCaptions = new HashMap<>();
    /** live id: who may watch it, as its anchor chose at the start: {privacy (2 a level, 3 a password, 4 a ticket), level, password, ticket, preview}; a public live has none. */
    public final Map<String, JsonObject> privacy = new HashMap<>();
    /** anchor uid: the live ban the operator holds on him, {reason, reason_sub, expire, btn_txt}; the live channels' answer tells him. */
    public final Map<String, JsonObject> liveBans = new HashMap<>();

    /** Tells followers of a live's start (push type 2 on the long connection). */
    private Link link;

    /**
     * Pushes a live's start (type 2) to each follower of its anchor, with the top banner the app
     * shows in its screens ("popwindow"); tests start a live as another user's app with it.
     */
    public void announce(State state, State.User anchor, State.Room room) {
        List<String> fans = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, java.util.Set<String>> e : state.follows.entrySet()) {
                if (e.getValue().contains(anchor.uid)) {
                    fans.add(e.getKey());
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (String fan : fans) {
            JsonObject ext = new JsonObject();
            ext.addProperty("userid", anchor.uid);
            ext.addProperty("nickname", anchor.nickname);
            ext.addProperty("liveid", room.id);
            ext.addProperty("headline", anchor.nickname + " 开播了");
            JsonObject pop = new JsonObject();
            pop.addProperty("title", anchor.nickname);
            pop.addProperty("type", 1);
            pop.addProperty("subTitle", room.title == null ? "" : room.title);
            pop.addProperty("scheme", "bralefen://bralefen.com/goto/live?liveid=" + room.id + "&userid=" + anchor.uid);
            ext.add("popwindow", pop);
            JsonObject push = new JsonObject();
            push.addProperty("type", 2);
            push.addProperty("traceid", state.newToken());
            push.addProperty("text", anchor.nickname + " 开播了");
            push.addProperty("time", now);
            push.addProperty("userid", fan);
            push.add("extends", ext);
            link.sendToUser(fan, "push", push.toString());
        }
    }

    /** live id: the anchor's chat lines sent to the room (/Feed/commentSend), in order. */
    public final Map<String, List<String>> comments = new HashMap<>();
    /** live id: the anchor's feedback from its end page (/LiveEnd/feedback). */
    public final Map<String, List<String>> feedback = new HashMap<>();
    /** live id: the share card of its end page (/LiveEnd/info's share), as JSON, where one was given. */
    public final Map<String, String> shares = new HashMap<>();

    static LiveApi register(StandIns s) {
        LiveApi l = new LiveApi();
        l.link = s.link;
        l.registerOn(s.state, s.api);
        // The anchor's chat line: kept, and relayed to the room over the long connection as a chat line (type 9).
        s.api.on(HttpConstant.FEED.COMMENT_SEND, req -> {
            State.User u = req.requireUser();
            String text = req.get("content").trim();
            if (text.isEmpty()) {
                throw new Api.ApiError(1, "说点什么吧");
            }
            State.Room room;
            synchronized (s.state) {
                room = s.state.rooms.get(req.get("liveid"));
            }
            if (room == null || !room.living) {
                throw new Api.ApiError(1, "直播已结束");
            }
            JsonObject sender = new JsonObject();
            sender.addProperty("uid", u.uid);
            sender.addProperty("nickname", u.nickname);
            sender.addProperty("avatar", u.avatar);
            JsonObject line = new JsonObject();
            line.addProperty("type", 9);
            line.addProperty("liveid", room.id);
            line.addProperty("text", text);
            line.add("userinfo", sender);
            synchronized (l.comments) {
                l.comments.computeIfAbsent(room.id, k -> new ArrayList<>()).add(text);
            }
            s.link.sendToRoom(room.id, u.uid, line.toString());
            return new JsonObject();
        });
        // The anchor's end page: the figures of the live, and the anchor's feedback on it.
        s.api.on(HttpConstant.LiveEnd.INFO, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (s.state) {
                State.Room room = s.state.rooms.get(req.get("liveid"));
                if (room == null || !u.uid.equals(room.author)) {
                    throw new Api.ApiError(1, "not your live");
                }
                long seconds = Math.max(0, (room.living ? System.currentTimeMillis() / 1000 : room.end) - room.start);
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                String[][] figures = {{"开播时长", String.format("%02d:%02d", seconds / 60, seconds % 60)},
                        {"观看人数", String.valueOf(room.watches)}, {"点赞", String.valueOf(room.praises)},
                        {"评论", String.valueOf(l.comments.getOrDefault(room.id, new ArrayList<>()).size())}};
                for (String[] f : figures) {
                    JsonObject item = new JsonObject();
                    item.addProperty("desc", f[0]);
                    item.addProperty("value", f[1]);
                    list.add(item);
                }
                JsonObject base = new JsonObject();
                base.addProperty("title", room.title);
                base.add("list", list);
                data.addProperty("status", 1);
                data.add("base", base);
                if (l.shares.containsKey(room.id)) {
                    data.add("share", JsonParser.parseString(l.shares.get(room.id)));
                }
            }
            return data;
        });
        s.api.on(HttpConstant.LiveEnd.FEEDBACK, req -> {
            req.requireUser();
            if (req.get("content").trim().isEmpty()) {
                throw new Api.ApiError(1, "请填写反馈内容");
            }
            synchronized (l.feedback) {
                l.feedback.computeIfAbsent(req.get("liveid"), k -> new ArrayList<>()).add(req.get("content").trim());
            }
            return new JsonObject();
        });
        l.registerPrograms(s.state, s.api);
        s.api.on(HttpConstant.PREPARE_LIVE_TIPS, req -> {
            JsonObject data = new JsonObject();
            for (String scene : new String[]{"show_live", "show_link", "voice_room"}) {
                JsonObject tip = new JsonObject();
                synchronized (l.prepareTips) {
                    tip.addProperty("is_popup", l.prepareTips.containsKey(scene));
                    tip.addProperty("msg", l.prepareTips.getOrDefault(scene, ""));
                }
                data.add(scene, tip);
            }
            return data;
        });
        s.api.on(HttpConstant.FEED.REPORT_EVENT, req -> {
            State.User u = req.requireUser();
            if ("watch_promotional_video60s".equals(req.get("event"))) {
                synchronized (l) {
                    l.promoWatched.add(u.uid);
                }
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.GreenLive.WATCHED_STATUS, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (l) {
                data.addProperty("watched", l.promoWatched.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.BackAnchor.RECORD_POP, req -> {
            State.User u = req.requireUser();
            synchronized (l) {
                l.backAnchorPops.add(u.uid);
            }
            return new JsonObject();
        });
        s.api.on(HttpConstant.BackAnchor.DO_NOT_REMIND, req -> {
            State.User u = req.requireUser();
            synchronized (l) {
                l.backAnchorOptOut.add(u.uid);
            }
            return new JsonObject();
        });
        return l;
    }

    /** The anchors shown the "come back and go live" notice today, and those who asked not to be reminded again. */
    public final java.util.Set<String> backAnchorPops = new java.util.HashSet<>();
    public final java.util.Set<String> backAnchorOptOut = new java.util.HashSet<>();

    /** The tips shown before going live, linking or opening a voice room (show_live, show_link,
     * voice_room: the message), as the operator set them. */
    public final Map<String, String> prepareTips = new HashMap<>();

    /** The users who watched the green-live promotional video. */
    public final java.util.Set<String> promoWatched = new java.util.HashSet<>();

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
                programVersions.merge(u.uid, 1L, Long::sum);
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
                programVersions.merge(u.uid, 1L, Long::sum);
                return p.deepCopy();
            }
        });
        api.on(base + "/Program/delete", req -> {
            State.User u = req.requireUser();
            synchronized (programs) {
                programs.get(u.uid).remove(find(u.uid, req.get("programId")));
                programVersions.merge(u.uid, 1L, Long::sum);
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
                        throw new Api.ApiError(3852, "余额不足");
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

    private JsonObject background(String id) {
        synchronized (backgroundGroups) {
            for (com.google.gson.JsonElement g : backgroundGroups) {
                com.google.gson.JsonArray items = g.getAsJsonObject().getAsJsonArray("backgrounds");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JsonObject b = items.get(i).getAsJsonObject();
                    if (b.has("id") && b.get("id").getAsString().equals(id)) {
                        return b.deepCopy();
                    }
                }
            }
        }
        return null;
    }

    private void registerOn(State state, Api api) {
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Faceu/getList", req -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (faceu) {
                for (JsonObject item : faceu) {
                    JsonObject copy = item.deepCopy();
                    copy.addProperty("url", api.base() + "/res/faceu/" + item.get("id").getAsString() + ".zip");
                    list.add(copy);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.on("/res/faceu/", req -> {
            String id = req.path.substring("/res/faceu/".length()).replace(".zip", "");
            synchronized (faceu) {
                if (faceu.stream().noneMatch(item -> item.get("id").getAsString().equals(id))) {
                    return new Api.Reply(404, "text/plain", ("no effect " + id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
                zip.write(("{\"id\":\"" + id + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new Api.Reply(200, "application/zip", out.toByteArray());
        });
        // The Agora game service (a game's server, not rebuilt): under /cn/v1.0/projects/{appId}/game-service/, its
        // games, the page a user joins a game's room on (games/{gameId}/rooms/{roomId}/users/{userId}/join) and the
        // gifts sent into a game (.../send/gift), kept; answers in its own envelope {code, msg, data}.
        api.on("/cn/v1.0/projects/", req -> {
            String[] p = req.path.split("/");
            JsonObject data = new JsonObject();
            int code = 0;
            if (p.length == 7 && p[6].equals("games")) {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (String[] game : AGORA_GAMES) {
                    JsonObject g = new JsonObject();
                    g.addProperty("gameId", game[0]);
                    g.addProperty("name", game[1]);
                    list.add(g);
                }
                data.add("list", list);
            } else if (p.length == 13 && p[12].equals("join") && agoraGame(p[7])) {
                data.addProperty("joinUrl", api.base() + "/web/agoragame/" + p[7] + ".html?roomId=" + p[9] + "&userId=" + p[11]);
            } else if (p.length == 14 && p[13].equals("gift") && agoraGame(p[7])) {
                JsonObject gift = JsonParser.parseString(new String(req.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                gift.addProperty("gameId", p[7]);
                gift.addProperty("roomId", p[9]);
                gift.addProperty("userId", p[11]);
                agoraGifts.add(gift);
            } else {
                code = 404;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("msg", code == 0 ? "" : "no such game or call");
            answer.add("data", data);
            return new Api.Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        api.on(HttpConstant.SUD.GAME_LIST, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            data.addProperty("code", "sud-" + u.uid + "-" + java.util.UUID.randomUUID());
            data.addProperty("expireDate", System.currentTimeMillis() + 2 * 3600 * 1000L);
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/start", req -> {
            State.User u = req.requireUser();
            State.Room room = state.openRoom(u, req.get("title"));
            room.location = req.get("location");
            if (!req.get("privacy").isEmpty()) {
                JsonObject who = new JsonObject();
                for (String key : new String[] {"privacy", "level", "password", "ticket", "preview"}) {
                    who.addProperty(key, req.get(key));
                }
                synchronized (privacy) {
                    privacy.put(room.id, who);
                }
            }
            for (String label : (req.get("livelabel") + "," + req.get("labels")).split(",")) {
                if (!label.trim().isEmpty()) {
                    room.labels.add(label.trim());
                }
            }
            announce(state, u, room);
            JsonObject data = new JsonObject();
            data.addProperty("liveid", room.id);
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/stop", req -> {
            State.User u = req.requireUser();
            State.Room room = state.rooms.get(req.get("liveid"));
            if (room == null || !u.uid.equals(room.author)) {
                throw new Api.ApiError(1, "not your live");
            }
            room.living = false;
            room.end = System.currentTimeMillis() / 1000;
            return new JsonObject();
        });
        api.on(HttpConstant.AreaController.LIST, req -> {
            State.User u = req.requireUser();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (admins) {
                for (String uid : admins.getOrDefault(u.uid, new ArrayList<>())) {
                    State.User admin = state.user(uid);
                    if (admin != null) {
                        JsonObject user = new JsonObject();
                        user.addProperty("uid", admin.uid);
                        user.addProperty("nickname", admin.nickname);
                        user.addProperty("avatar", admin.avatar);
                        JsonObject item = new JsonObject();
                        item.add("user", user);
                        list.add(item);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.on(HttpConstant.AreaController.APPOINT, req -> {
            State.User u = req.requireUser();
            State.Room room = state.rooms.get(req.get("rid"));
            if (room == null || !u.uid.equals(room.author)) {
                throw new Api.ApiError(1, "not your live");
            }
            if (state.user(req.get("uid")) == null || u.uid.equals(req.get("uid"))) {
                throw new Api.ApiError(1, "no such user");
            }
            synchronized (admins) {
                List<String> list = admins.computeIfAbsent(u.uid, k -> new ArrayList<>());
                if (!list.contains(req.get("uid"))) {
                    list.add(req.get("uid"));
                }
            }
            return new JsonObject();
        });
        Api.Endpoint dismiss = req -> {
            State.User u = req.requireUser();
            synchronized (admins) {
                if (!admins.getOrDefault(u.uid, new ArrayList<>()).remove(req.get("uid"))) {
                    throw new Api.ApiError(1, "not an admin");
                }
            }
            return new JsonObject();
        };
        api.on(HttpConstant.AreaController.CANCEL, dismiss);
        api.on(HttpConstant.AreaController.REVOKE, dismiss);
        api.on(HttpConstant.USER.AUDIENCES, req -> {
            State.Room room = state.rooms.get(req.get("rid"));
            if (room == null) {
                throw new Api.ApiError(1, "no such room");
            }
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (state) {
                for (String uid : room.members) {
                    State.User u = state.user(uid);
                    if (u == null || uid.equals(room.author)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", u.uid);
                    item.addProperty("nickname", u.nickname);
                    item.addProperty("avatar", u.avatar);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("audiences", list);
            data.addProperty("audiences_num", list.size());
            data.addProperty("watches", room.watches);
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/backgroundList", req -> {
            JsonObject data = new JsonObject();
            synchronized (backgroundGroups) {
                data.add("list", backgroundGroups.deepCopy());
            }
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/getBackground", req -> {
            JsonObject data = new JsonObject();
            String id;
            synchronized (roomBackground) {
                id = roomBackground.get(req.get("liveid"));
            }
            JsonObject bg = id == null ? null : background(id);
            if (bg != null) {
                data.add("background", bg);
            }
            return data;
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/setBackground", req -> {
            State.User u = req.requireUser();
            State.Room room = state.rooms.get(req.get("liveid"));
            if (room == null || !u.uid.equals(room.author)) {
                throw new Api.ApiError(1, "not your live");
            }
            if (background(req.get("background_id")) == null) {
                throw new Api.ApiError(1, "no such background");
            }
            synchronized (roomBackground) {
                roomBackground.put(room.id, req.get("background_id"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/danceEffectList", req -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (danceEffects) {
                for (JsonObject item : danceEffects) {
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
        api.on(HttpConstant.TOPIC.LIVE_CHANNELS, req -> {
            State.User u = req.requireUser();
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            synchronized (channels) {
                for (Map<String, Object> c : channels) {
                    list.add(new com.google.gson.Gson().toJsonTree(c));
                }
            }
            JsonObject tags = new JsonObject();
            tags.add("list", list);
            if (list.size() > 0) {
                // the channel checked: the one of the anchor's last live, else the operator's first
                tags.add("checked", list.get(0).getAsJsonObject().get("cname"));
                long last = -1;
                synchronized (state) {
                    for (State.Room r : state.rooms.values()) {
                        for (com.google.gson.JsonElement c : list) {
                            String name = c.getAsJsonObject().get("cname").getAsString();
                            if (r.author.equals(u.uid) && r.start > last && r.labels.contains(name)) {
                                last = r.start;
                                tags.addProperty("checked", name);
                            }
                        }
                    }
                }
            }
            JsonObject cover = new JsonObject();
            cover.addProperty("lastCover", u.avatar);
            cover.add("wallDetail", new com.google.gson.JsonArray());
            JsonObject data = new JsonObject();
            data.add("liveTagInfo", tags);
            data.add("liveCoverInfo", cover);
            synchronized (liveBans) {
                if (liveBans.containsKey(u.uid)) {
                    data.add("liveForbiddenInfo", liveBans.get(u.uid).deepCopy());
                }
            }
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
