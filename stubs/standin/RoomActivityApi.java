/*
 * Stand-in for the app's live-room config endpoint (not the real service): the activity badges
 * a room shows (the activities on now, each with its picture, page and end), the server time their
 * countdowns run on. A room's anchor sees every badge; its viewers only those meant for them. The
 * real activities are set up by operators; tests put them up with add.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RoomActivityApi {
    private final List<JsonObject> activities = new ArrayList<>();

    static RoomActivityApi register(StandIns s) {
        RoomActivityApi a = new RoomActivityApi();
        s.api.on(HttpConstant.ACTIVITY.LIVE_ROOM_CONFIG, req -> {
            State.User viewer = req.user();
            boolean anchor = viewer != null && viewer.uid.equals(req.get("author"));
            long now = System.currentTimeMillis() / 1000;
            JsonArray icons = new JsonArray();
            synchronized (a) {
                for (JsonObject act : a.activities) {
                    if (act.get("end_time").getAsLong() > now && (anchor || act.get("visitor_see").getAsInt() == 1)) {
                        JsonObject icon = act.deepCopy();
                        icon.addProperty("default_image", State.url(s.api.base(), icon.get("default_image").getAsString()));
                        icon.addProperty("isHost", anchor);
                        icons.add(icon);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("icon_list", icons);
            data.add("user_icon", new JsonArray());
            data.addProperty("time", now);
            return data;
        });
        return a;
    }

    /** Puts up an activity's badge until endTime (seconds); forViewers: its rooms' viewers see it too. */
    public synchronized int add(String content, String image, String url, long endTime, boolean forViewers) {
        JsonObject act = new JsonObject();
        act.addProperty("activity_id", activities.size() + 1);
        act.addProperty("content", content);
        act.addProperty("default_image", image);
        act.addProperty("url", url);
        act.addProperty("action_type", 1);
        act.addProperty("end_time", endTime);
        act.addProperty("countdown", true);
        act.addProperty("visitor_see", forViewers ? 1 : 0);
        activities.add(act);
        return activities.size();
    }
}
