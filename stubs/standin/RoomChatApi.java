/*
 * Stand-in for the app's live-room comment endpoint (not the real service): a viewer's comment
 * (/Feed/sendComment) goes to everyone in the room over the long connection as a room message
 * (type 9, the writer's profile as its user), the writer included, as the room shows its own line
 * from the server's echo. An empty comment, or one to a room that is not live, is refused. A fly-screen
 * comment (gift: the kind) takes a free send of its kind, else its price in coins, and flies (giftComment).
 * What was said in a room is what the long connection relayed to it (Link.chatLines): the last lines
 * for a viewer coming in (/Chat/history), and the lines said most as the room's hot words
 * (/Live/hotwordList, with the riddle on offer). Riddles (lantern riddles, set up by the operator:
 * riddles, tests add them) are put to a room by a viewer (/Live/guessRiddle): a chat line of the
 * viewer's with the riddle, its answer shown to the viewer and the anchor, a guess button to the others;
 * each viewer puts each riddle once.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoomChatApi {
    /** The lines a viewer coming in is shown, and the most hot words shown. */
    static final int HISTORY = 20;
    static final int HOT_WORDS = 6;
    /** The riddles on offer, in order: {question, answer}. */
    public final List<String[]> riddles = new ArrayList<>();
    /** uid: how many riddles the user put to rooms. */
    public final Map<String, Integer> riddlesPut = new HashMap<>();

    public synchronized void addRiddle(String question, String answer) {
        riddles.add(new String[] {question, answer});
    }

    /** The riddle the user puts next, or null when none is left. */
    private synchronized String[] nextRiddle(String uid) {
        int put = riddlesPut.getOrDefault(uid, 0);
        return put < riddles.size() ? riddles.get(put) : null;
    }

    static RoomChatApi register(StandIns s) {
        RoomChatApi r = new RoomChatApi();
        r.registerOn(s);
        return r;
    }

    private void registerOn(StandIns s) {
        s.api.on(HttpConstant.FEED.SEND_COMMENT, req -> {
            State.User u = req.requireUser();
            String text = req.get("content").trim();
            State.Room room;
            synchronized (s.state) {
                room = s.state.rooms.get(req.get("liveid"));
            }
            if (room == null || !room.living) {
                throw new Api.ApiError(1502, "直播已结束");
            }
            if (text.isEmpty()) {
                throw new Api.ApiError(1, "评论不能为空");
            }
            int fly = req.getInt("gift", 0);
            if (fly > 0 && !s.wallet.spendFly(s.state, u.uid, fly)) {
                throw new Api.ApiError(1, "余额不足");
            }
            JsonObject line = new JsonObject();
            line.addProperty("type", 9);
            line.addProperty("text", text);
            line.add("userinfo", s.state.userJson(u, null, s.api.base()));
            if (fly > 0) {
                line.addProperty("giftComment", fly);
                line.addProperty("giftLevel", req.getInt("gift_level", 0));
            }
            s.link.sendToRoom(room.id, u.uid, line.toString());
            return new JsonObject();
        });
        s.api.on(HttpConstant.Other.CHAT_HISTORY, req -> {
            List<JsonObject> lines = s.link.chatLines(req.get("rid"));
            JsonArray messages = new JsonArray();
            for (JsonObject line : lines.subList(Math.max(0, lines.size() - HISTORY), lines.size())) {
                JsonObject m = new JsonObject();
                m.addProperty("messageid", line.get("sn").getAsString());
                m.addProperty("content", line.has("text") ? line.get("text").getAsString() : "");
                m.addProperty("addtime", line.get("at").getAsLong() / 1000);
                m.add("userinfo", line.get("userinfo"));
                if (line.has("riddle")) {
                    m.add("riddle", line.get("riddle"));
                }
                messages.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            return data;
        });
        s.api.on(HttpConstant.LIVE.HOTWORD_LIST, req -> {
            Map<String, Integer> said = new LinkedHashMap<>();
            for (JsonObject line : s.link.chatLines(req.get("liveId"))) {
                if (line.has("text") && !line.has("riddle") && !line.get("text").getAsString().trim().isEmpty()) {
                    said.merge(line.get("text").getAsString().trim(), 1, Integer::sum);
                }
            }
            List<String> words = new ArrayList<>(said.keySet());
            words.sort((a, b) -> said.get(b) - said.get(a)); // the most said first; a tie keeps the order said
            JsonArray list = new JsonArray();
            for (String word : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
                JsonObject w = new JsonObject();
                w.addProperty("name", word);
                w.addProperty("word", word);
                w.addProperty("displayWord", word);
                list.add(w);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            State.User u = req.user();
            if (u != null && nextRiddle(u.uid) != null) {
                JsonObject riddle = new JsonObject();
                riddle.addProperty("icon", s.api.base() + "/img/riddle.png");
                data.add("riddle", riddle);
            }
            return data;
        });
        s.api.on(HttpConstant.LIVE.GUESS_RIDDLE, req -> {
            State.User u = req.requireUser();
            State.Room room;
            synchronized (s.state) {
                room = s.state.rooms.get(req.get("liveId"));
            }
            if (room == null || !room.living) {
                throw new Api.ApiError(1502, "直播已结束");
            }
            String[] riddle;
            synchronized (this) {
                riddle = nextRiddle(u.uid);
                if (riddle == null) {
                    throw new Api.ApiError(1, "灯谜已经出完了");
                }
                riddlesPut.merge(u.uid, 1, Integer::sum);
            }
            JsonObject r = new JsonObject();
            r.add("content", colored(riddle[0], null));
            JsonObject sender = colored(riddle[1], "谜底：" + riddle[1]);
            sender.addProperty("uid", u.uid);
            r.add("sender", sender);
            JsonObject author = new JsonObject();
            author.addProperty("uid", room.author);
            author.addProperty("text", "谜底：" + riddle[1]);
            r.add("author", author);
            JsonObject audience = new JsonObject();
            audience.addProperty("text", "快来猜灯谜");
            audience.addProperty("show_button", 1);
            r.add("audience", audience);
            JsonObject line = new JsonObject();
            line.addProperty("type", 9);
            line.addProperty("text", riddle[0]);
            line.add("userinfo", s.state.userJson(u, null, s.api.base()));
            line.add("riddle", r);
            s.link.sendToRoom(room.id, u.uid, line.toString());
            return new JsonObject();
        });
    }

    /** {text (when given), attributeTexts: the word in the riddles' colour}. */
    private static JsonObject colored(String word, String text) {
        JsonObject attr = new JsonObject();
        attr.addProperty("text", word);
        attr.addProperty("color", "#FF8A00");
        JsonArray attrs = new JsonArray();
        attrs.add(attr);
        JsonObject o = new JsonObject();
        if (text != null) {
            o.addProperty("text", text);
        }
        o.add("attributeTexts", attrs);
        return o;
    }
}
