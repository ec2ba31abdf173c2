/*
 * Stand-in for the app's profile endpoints (not the real service): the signed-in user's own
 * account, another user's profile as the viewer sees it, and profile changes; the user's picture
 * wall (PicWall/sync keeps the pictures sent, the avatar first); whether a user's
 * resource may be shared (/Feed/oneProtectionStatus, and a share's check /Share/canShare): not by
 * others while its owner has the one-key protection on (the profile setting one_protection "Y").
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class ProfileApi {
    /** The user's picture wall as the app's WallDetail list: the pictures kept, else the avatar alone. */
    private static JsonArray wall(StandIns s, State.User u, String base) {
        JsonArray details = new JsonArray();
        for (String img : s.users.walls.getOrDefault(u.uid, java.util.List.of(State.url(base, u.avatar)))) {
            JsonObject d = new JsonObject();
            d.addProperty("img", img);
            details.add(d);
        }
        return details;
    }

    /** The user's own account, as every answer that the app saves as its user has it: with the real name's state,
     * the noble grade and the hiding privilege's settings entry (the noble page for those without it). */
    static JsonObject self(StandIns s, State.User u) {
        State state = s.state;
        String base = s.api.base();
        JsonObject o = state.userJson(u, u, base);
        synchronized (state) {
            o.add("wallDetail", wall(s, u, base));
            JsonObject real = s.users.realNames.get(u.uid);
            o.addProperty("iscert", real != null);
            o.addProperty("isadult", real == null || real.get("isadult").getAsBoolean());
            JsonObject privilege = new JsonObject();
            privilege.addProperty("url", base + "/web/noble/privilege.html");
            if (!u.gradeCode.isEmpty()) {
                JsonObject member = new JsonObject();
                member.addProperty("gradeCode", u.gradeCode);
                member.addProperty("levelCode", u.gradeCode);
                o.add("member", member);
                JsonObject hidden = new JsonObject();
                for (Map.Entry<String, String> e : u.profiles.entrySet()) {
                    if (e.getKey().startsWith("option_")) {
                        hidden.addProperty(e.getKey(), e.getValue());
                    }
                }
                privilege.add("hidden_profiles", hidden);
            } else {
                privilege.addProperty("message", "开通贵族享隐身特权");
            }
            o.add("hidden_privilege", privilege);
        }
        return o;
    }

    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        api.on(HttpConstant.FEED.ONE_PROTECTION_STATUS, req -> {
            State.User viewer = req.requireUser();
            State.User owner = state.user(req.get("authorId"));
            JsonObject data = new JsonObject();
            synchronized (state) {
                boolean shut = owner != null && !owner.uid.equals(viewer.uid)
                        && "Y".equals(owner.profiles.get("one_protection"));
                data.addProperty("res", shut ? "N" : "Y");
                data.addProperty("msg", shut ? "对方已开启一键防护，暂不支持分享" : "");
            }
            return data;
        });
        // The same rule for a share's check (/Share/canShare, uid the owner): isShare, and why not.
        api.on(HttpConstant.CAN_SHARE, req -> {
            State.User viewer = req.user();
            State.User owner = state.user(req.get("uid"));
            JsonObject data = new JsonObject();
            synchronized (state) {
                boolean shut = owner != null && (viewer == null || !owner.uid.equals(viewer.uid))
                        && "Y".equals(owner.profiles.get("one_protection"));
                data.addProperty("isShare", !shut);
                data.addProperty("toast", shut ? "对方已开启一键防护，暂不支持分享" : "");
            }
            return data;
        });
        // The user's own account, also asked for in parts (meInfo, "need").
        Api.Endpoint me = req -> self(s, req.requireUser());
        api.on(HttpConstant.Wall.SYNC, req -> {
            State.User u = req.requireUser();
            java.util.List<String> pictures = new java.util.ArrayList<>();
            for (JsonElement img : JsonParser.parseString(req.get("profiles")).getAsJsonObject().getAsJsonArray("wall")) {
                pictures.add(img.getAsString());
            }
            JsonObject data = new JsonObject();
            synchronized (state) {
                s.users.walls.put(u.uid, pictures);
                data.add("wallDetail", wall(s, u, api.base()));
            }
            return data;
        });
        api.on(HttpConstant.Login.GET_ME, me);
        api.on(HttpConstant.Login.ME_INFO, me);

        // Another user's profile; with_living adds "living", the room where the user is live now (0: none).
        api.on(HttpConstant.Login.USER_INFO, req -> {
            State.User viewer = req.user();
            State.User u = state.user(req.get("uid"));
            if (u == null) {
                throw new Api.ApiError(1004, "no such user");
            }
            synchronized (state) {
                JsonObject o = state.userJson(u, viewer, api.base());
                o.add("voiceSignature", state.voiceSignature(u));
                if ("1".equals(req.get("with_living"))) {
                    long living = 0;
                    for (State.Room r : state.rooms.values()) {
                        if (r.living && r.author.equals(u.uid)) {
                            living = Long.parseLong(r.id);
                        }
                    }
                    o.addProperty("living", living);
                }
                return o;
            }
        });

        // profiles: a JSON object of the fields to change.
        api.on(HttpConstant.Login.MODIFY_USER, req -> {
            State.User u = req.requireUser();
            JsonObject changes;
            try {
                changes = JsonParser.parseString(req.get("profiles")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Api.ApiError(1, "profiles is not a JSON object");
            }
            synchronized (state) {
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                    switch (e.getKey()) {
                        case "nickname":
                            if (v.trim().isEmpty()) {
                                throw new Api.ApiError(1, "empty nickname");
                            }
                            u.nickname = v.trim();
                            break;
                        case "signature":
                            u.signature = v;
                            break;
                        case "gender":
                            u.gender = v;
                            break;
                        case "avatar":
                            u.avatar = v;
                            break;
                        case "birthday":
                            u.birthday = v;
                            break;
                        case "location":
                            u.location = v;
                            break;
                        default:
                            u.profiles.put(e.getKey(), v);
                    }
                }
                return state.userJson(u, u, api.base());
            }
        });

        api.on(HttpConstant.Login.UPDATE_NICKNAME, req -> {
            State.User u = req.requireUser();
            String nickname = req.get("nickname").trim();
            if (nickname.isEmpty()) {
                throw new Api.ApiError(1, "empty nickname");
            }
            synchronized (state) {
                u.nickname = nickname;
                return state.userJson(u, u, api.base());
            }
        });

        // Settings and privacy switches: profiles, a JSON object of keys and values (the settings screen's
        // own switches go to modifyProfiles).
        Api.Endpoint settings = req -> {
            State.User u = req.requireUser();
            try {
                JsonObject changes = JsonParser.parseString(req.get("profiles")).getAsJsonObject();
                synchronized (state) {
                    for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                        u.profiles.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                    }
                    return self(s, u);
                }
            } catch (IllegalStateException | com.google.gson.JsonParseException e) {
                throw new Api.ApiError(1, "profiles is not a JSON object");
            }
        };
        api.on(HttpConstant.Login.SETTINGS, settings);
        api.on(HttpConstant.Login.UPDATE_PROFILES, settings);
        api.on(HttpConstant.Login.MODIFY_PROFILES, settings);
    }
}
