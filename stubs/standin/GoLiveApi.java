/*
 * Stand-in for the app's endpoints around going live (not the real service): whether a user may
 * start a private live (/privacy/canStart: the users the operator allowed, privateLive), the check
 * of a live's cover before the start (/Live/checkCover: a picture this server keeps passes; one kept
 * elsewhere is refused with the tips for a good cover; none, and no avatar to fall back on, asks for
 * one), and the live functions the operator turned on for an anchor (/Live/funcSwitch: the defaults
 * for every anchor, record_video among them, and each anchor's own, Y or N).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GoLiveApi {
    /** The users allowed to start a private live. */
    public final Set<String> privateLive = new HashSet<>();
    /** The live functions of every anchor (Y on, N off). */
    public final Map<String, String> functions = new LinkedHashMap<>(Map.of("record_video", "Y"));
    /** anchor uid: the functions set for that anchor alone. */
    public final Map<String, Map<String, String>> anchorFunctions = new HashMap<>();

    static GoLiveApi register(StandIns s) {
        GoLiveApi g = new GoLiveApi();
        s.api.on(HttpConstant.SCHEME + HttpConstant.PRIVACY_HOST + "/privacy/canStart", req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (g) {
                data.addProperty("allow", g.privateLive.contains(u.uid));
            }
            return data;
        });
        s.api.on(HttpConstant.Other.CHECK_COVER, req -> {
            State.User u = req.requireUser();
            String cover = !req.get("cover").isEmpty() ? req.get("cover") : u.avatar == null ? "" : State.url(s.api.base(), u.avatar);
            JsonObject data = new JsonObject();
            if (cover.isEmpty()) {
                data.addProperty("coverStatus", 0);
                data.addProperty("tips", "还没有封面，上传一张吧");
            } else if (!State.url(s.api.base(), cover).startsWith(s.api.base() + "/")) {
                data.addProperty("coverStatus", 3);
                data.addProperty("tips", "封面不够清晰，换一张更好看的吧");
            } else {
                data.addProperty("coverStatus", 1);
            }
            if (data.get("coverStatus").getAsInt() != 1) {
                data.addProperty("goodCoverText", "优质封面示例");
                data.addProperty("goodCoverScheme", s.api.base() + "/web/goodcover.html");
            }
            return data;
        });
        s.api.on(HttpConstant.FEED.LIVE_FUNC_SWITCH, req -> {
            State.User u = req.requireUser();
            JsonObject switches = new JsonObject();
            synchronized (g) {
                Map<String, String> on = new LinkedHashMap<>(g.functions);
                on.putAll(g.anchorFunctions.getOrDefault(u.uid, Map.of()));
                on.forEach(switches::addProperty);
            }
            JsonObject data = new JsonObject();
            data.add("switches", switches);
            data.addProperty("record_video", "Y".equals(switches.has("record_video") ? switches.get("record_video").getAsString() : ""));
            return data;
        });
        return g;
    }
}
