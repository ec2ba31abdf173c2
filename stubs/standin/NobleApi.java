/*
 * Stand-in for the app's noble endpoints of a room's emperor entrance (not the real service): a viewer
 * worships the emperor who entered a live once (again, or oneself: refused) and gets a reward line; the
 * emperor may close the worship.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class NobleApi {
    /** "viewer uid/emperor uid/live id" of each worship. */
    public final Set<String> worships = new HashSet<>();

    static NobleApi register(StandIns s) {
        NobleApi noble = new NobleApi();
        s.api.on(HttpConstant.Noble.WORSHIP, req -> {
            String uid = req.requireUser().uid;
            String emperor = req.get("emperorUid");
            if (emperor.isEmpty() || emperor.equals(uid)) {
                throw new Api.ApiError(1001, "不能膜拜自己");
            }
            synchronized (noble) {
                if (!noble.worships.add(uid + "/" + emperor + "/" + req.get("liveId"))) {
                    throw new Api.ApiError(1002, "已经膜拜过了");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", 2);
            item.addProperty("name", "膜拜奖励");
            item.addProperty("num", 1);
            item.addProperty("content", "膜拜成功，获得 1 份膜拜奖励");
            JsonObject data = new JsonObject();
            data.add("item", item);
            data.addProperty("desc", "膜拜奖励");
            return data;
        });
        s.api.on(HttpConstant.Noble.WORSHIP_CLOSE, req -> {
            req.requireUser();
            return new JsonObject();
        });
        return noble;
    }
}
