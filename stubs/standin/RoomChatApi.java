/*
 * Stand-in for the app's live-room comment endpoint (not the real service): a viewer's comment
 * (/Feed/sendComment) goes to everyone in the room over the long connection as a room message
 * (type 9, the writer's profile as its user), the writer included, as the room shows its own line
 * from the server's echo. An empty comment, or one to a room that is not live, is refused. A fly-screen
 * comment (gift: the kind) takes a free send of its kind, else its price in coins, and flies (giftComment).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

public final class RoomChatApi {

    static void register(StandIns s) {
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
    }
}
