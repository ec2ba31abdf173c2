/*
 * Stand-in for the app's share endpoints (not the real service): the text of a share (for a passcode share,
 * towhere "cipher", a new passcode is made and kept with what it opens), the lookup of a passcode found in a
 * piece of text, and the report of whether its page was opened; and a card shared into chats
 * (/Feed/shareToChat): a private message to each user (kept in State.messages and sent over the
 * long connection) and a message in each group the sharer may speak in. A recorded clip shared to a live's room
 * (/Share/toRoom, the clip's URL, cover and id): a room message (type 84) to everyone in the room while it is live.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ShareApi {
    /** A passcode: who shared what. */
    static final class Cipher {
        final String id;
        final String code;
        final String author;
        final String relateid;
        String status = "";

        Cipher(String id, String code, String author, String relateid) {
            this.id = id;
            this.code = code;
            this.author = author;
            this.relateid = relateid;
        }
    }

    final Map<String, Cipher> ciphers = new LinkedHashMap<>();

    static ShareApi register(StandIns s) {
        ShareApi share = new ShareApi();
        State state = s.state;
        Api api = s.api;

        api.on(HttpConstant.Other.SHARE_CONTENT, req -> {
            String title = req.get("title");
            JsonObject data = new JsonObject();
            data.addProperty("title", title);
            if ("cipher".equals(req.get("towhere"))) {
                String author = req.get("author").isEmpty() && req.user() != null ? req.user().uid : req.get("author");
                Cipher c;
                synchronized (share) {
                    String id = String.valueOf(share.ciphers.size() + 1);
                    c = new Cipher(id, "￥" + Integer.toString(100000 + share.ciphers.size() * 7919, 36) + "￥",
                            author, req.get("relateid"));
                    share.ciphers.put(c.id, c);
                }
                data.addProperty("content", title + " " + c.code + " 复制这段话打开app查看");
            } else {
                data.addProperty("content", title);
            }
            return data;
        });

        api.on(HttpConstant.Other.CIPHER_PARSE, req -> {
            String text = req.get("cipher");
            Cipher found = null;
            synchronized (share) {
                for (Cipher c : share.ciphers.values()) {
                    if (text.contains(c.code)) {
                        found = c;
                    }
                }
            }
            JsonObject data = new JsonObject();
            if (found == null) {
                return data;
            }
            data.addProperty("cipher_id", found.id);
            data.addProperty("schema", found.relateid.isEmpty()
                    ? "bralefen://bralefen.com/goto/profile?userid=" + found.author
                    : "bralefen://bralefen.com/goto/live?liveid=" + found.relateid + "&userid=" + found.author);
            JsonObject sharer = new JsonObject();
            synchronized (state) {
                State.User u = state.users.get(found.author);
                sharer.addProperty("nickname", u == null ? "" : u.nickname);
                sharer.addProperty("avatar", u == null ? "" : api.base() + u.avatar);
            }
            data.add("share", sharer);
            JsonObject confirm = new JsonObject();
            confirm.addProperty("content", sharer.get("nickname").getAsString() + " 分享给你");
            confirm.addProperty("button_text", "去看看");
            data.add("confirm", confirm);
            return data;
        });

        api.on(HttpConstant.Other.CIPHER_REPORT, req -> {
            synchronized (share) {
                Cipher c = share.ciphers.get(req.get("cipher_id"));
                if (c == null) {
                    throw new Api.ApiError(1, "no such passcode");
                }
                c.status = req.get("status");
            }
            StandIns.log("passcode " + req.get("cipher_id") + " answered " + req.get("status"));
            return new JsonObject();
        });
        api.on(HttpConstant.FEED.SHARE_TO_CHAT, req -> {
            State.User u = req.requireUser();
            JsonObject card = new JsonObject();
            card.addProperty("type", 13);
            card.addProperty("text", req.get("title"));
            card.addProperty("title", req.get("title"));
            card.addProperty("desc", req.get("text"));
            card.addProperty("imageUrl", req.get("icon"));
            card.addProperty("url", req.get("url"));
            card.addProperty("guide", req.get("guide"));
            card.addProperty("mode", req.getInt("mode", 1));
            JsonArray sent = new JsonArray();
            JsonArray groupSent = new JsonArray();
            JsonArray forbidden = new JsonArray();
            long now = System.currentTimeMillis();
            for (String to : req.get("receiverList").split(",")) {
                State.Message m = new State.Message();
                synchronized (state) {
                    if (state.user(to) == null || to.equals(u.uid)
                            || state.blocks.getOrDefault(to, java.util.Collections.emptySet()).contains(u.uid)) {
                        continue;
                    }
                    card.addProperty("fakeReceiver", to);
                    m.id = state.newId();
                    m.from = u.uid;
                    m.to = to;
                    m.content = card.toString();
                    m.time = now;
                    state.messages.add(m);
                }
                s.link.sendToUser(to, "im", chatMessage(api, u, to, m).toString());
                sent.add(chatMessage(api, u, u.uid, m));
            }
            for (String gid : req.get("gidList").split(",")) {
                synchronized (s.groups) {
                    GroupApi.Group g = s.groups.groups.get(gid);
                    if (g == null || !g.members.containsKey(u.uid)) {
                        continue;
                    }
                    if (g.banned.contains(u.uid)) {
                        forbidden.add(gid);
                        continue;
                    }
                    card.remove("fakeReceiver");
                    g.messages.add(new String[]{u.uid, card.toString()});
                    JsonObject data = new JsonObject();
                    data.addProperty("traceid", state.newToken());
                    data.addProperty("ts", now / 1000);
                    data.addProperty("msgid", Long.parseLong(state.newId()));
                    data.addProperty("content", card.toString());
                    JsonObject user = new JsonObject();
                    user.addProperty("user_id", u.uid);
                    user.addProperty("name", u.nickname);
                    user.addProperty("avatar", api.base() + u.avatar);
                    data.add("user", user);
                    JsonObject item = new JsonObject();
                    item.addProperty("gid", gid);
                    item.add("data", data);
                    groupSent.add(item);
                }
            }
            if (sent.size() == 0 && groupSent.size() == 0 && forbidden.size() == 0) {
                throw new Api.ApiError(1, "没有可以分享的对象");
            }
            JsonObject data = new JsonObject();
            data.add("sucessList", sent);
            data.add("groupSuccessList", groupSent);
            data.add("forbiddenGroupList", forbidden);
            return data;
        });
        // A clip of a live shared to its room: a room message (type 84) to everyone in it, the sharer included, whose fly opens the clip.
        api.on(HttpConstant.SHARE.SHARE_TO_ROOM, req -> {
            State.User u = req.requireUser();
            String roomId = req.get("roomid");
            boolean live;
            synchronized (state) {
                State.Room room = state.rooms.get(roomId);
                live = room != null && room.living;
            }
            if (!live) {
                throw new Api.ApiError(1502, "直播已结束");
            }
            if (req.get("url").isEmpty()) {
                throw new Api.ApiError(1, "视频不存在");
            }
            JsonObject line = new JsonObject();
            line.addProperty("type", 84);
            line.addProperty("text", u.nickname + " 分享了一段视频");
            line.add("userinfo", state.userJson(u, null, api.base()));
            line.addProperty("url", req.get("url"));
            line.addProperty("coverurl", req.get("coverurl"));
            line.addProperty("videoid", req.get("videoid"));
            s.link.sendToRoom(roomId, u.uid, line.toString());
            return new JsonObject();
        });
        return share;
    }

    /** A private message as the app's long connection carries it, in the inbox of owner. */
    private static JsonObject chatMessage(Api api, State.User from, String owner, State.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 39);
        o.addProperty("userid", owner);
        o.addProperty("time", m.time / 1000);
        o.addProperty("traceid", "share-" + m.id);
        o.addProperty("text", m.content);
        JsonObject ext = new JsonObject();
        ext.addProperty("userid", from.uid);
        ext.addProperty("nickname", from.nickname);
        ext.addProperty("avatar", api.base() + from.avatar);
        ext.addProperty("messageid", m.id);
        ext.addProperty("seqid", from.uid + "|" + m.id + "|" + m.to);
        o.add("extends", ext);
        return o;
    }
}
