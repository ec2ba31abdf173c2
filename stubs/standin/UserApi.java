/*
 * Stand-in for the app's account and social endpoints (not the real service): passwords and the
 * bound mobile (with the SMS codes of LoginApi), follows and the blacklist, bound accounts,
 * real-name verification, freezing, friends' remarks, noble hiding, voice signatures, picture walls and
 * the laboratory. Real-name checks the ID number's form and computes adulthood from its birth date.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserApi {
    /** Users whose account is frozen (they can't sign in until they unfreeze it). */
    final Set<String> frozen = new LinkedHashSet<>();
    /** Banned users: uid to the notice, "reason#until". */
    final Map<String, String> bans = new HashMap<>();
    /** Users who asked to delete their account: uid to when the deletion takes effect (ms). */
    final Map<String, Long> deletions = new HashMap<>();
    /** uid: {realname, idcard, adult} once verified. */
    final Map<String, JsonObject> realNames = new HashMap<>();
    /** Alipay authorizations asked for, by token: the name and number waiting, with the uid. */
    final Map<String, JsonObject> alipayPending = new HashMap<>();
    /** uid: the accounts bound to it, with their notice switch (1 on). */
    final Map<String, Map<String, Integer>> boundAccounts = new HashMap<>();
    /** uid: friend uid to remark. */
    final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** uid: the pictures on the user's picture wall, the avatar first (none kept: the avatar alone). */
    final Map<String, List<String>> walls = new HashMap<>();
    /** uid: the appraisals asked for today. */
    final Map<String, Integer> appraisals = new HashMap<>();
    static final int DAILY_APPRAISALS = 3;
    /** The laboratory's evaluations, as sent. */
    final List<JsonObject> evaluations = new ArrayList<>();

    static UserApi register(StandIns s) {
        UserApi u = new UserApi();
        u.registerOn(s.state, s.api);
        return u;
    }

    private void registerOn(State state, Api api) {
        // Passwords (an MD5 from the app) and the bound mobile.
        api.on(HttpConstant.Login.MOD_PASSWORD, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                if (u.password != null && !u.password.equalsIgnoreCase(req.get("old_pass"))) {
                    throw new Api.ApiError(1114, "wrong password");
                }
                setPassword(u, req.get("new_pass"), req.get("weak"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.RESET_PASSWORD, req -> {
            String mobile = LoginApi.mobile(req.get("mobile"));
            synchronized (state) {
                State.User u = state.user(state.uidByMobile.get(mobile));
                if (u == null) {
                    throw new Api.ApiError(1113, "not registered");
                }
                useCode(state, mobile, req.get("code"));
                setPassword(u, req.get("password"), req.get("weak"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.VERIFY_MOBILE, req -> {
            State.User u = req.requireUser();
            String mobile = LoginApi.mobile(req.get("mobile"));
            synchronized (state) {
                if (!mobile.equals(u.mobile)) {
                    throw new Api.ApiError(1, "not your number");
                }
                useCode(state, mobile, req.get("code"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.CHANGE_MOBILE, req -> {
            State.User u = req.requireUser();
            String mobile = LoginApi.mobile(req.get("mobile"));
            synchronized (state) {
                if (state.uidByMobile.containsKey(mobile)) {
                    throw new Api.ApiError(1112, "number in use");
                }
                useCode(state, mobile, req.get("code"));
                state.uidByMobile.remove(u.mobile);
                u.mobile = mobile;
                u.mbregion = req.get("mbregion");
                u.mbcode = req.get("mbcode");
                state.uidByMobile.put(mobile, u.uid);
            }
            return new JsonObject();
        });

        // Binding a number to the signed-in account: the SMS code sent to it ("bind"); ACTIVE_BIND
        // names it bindmobile and bindcode, BIND (the binding dialog) mobile and code.
        api.on(HttpConstant.Login.ACTIVE_BIND, req -> {
            State.User u = req.requireUser();
            bindMobile(state, u, req.get("bindmobile"), req.get("bindcode"), req.get("mbregion"), req.get("mbcode"));
            return state.userJson(u, u, api.base());
        });
        api.on(HttpConstant.Login.BIND, req -> {
            State.User u = req.requireUser();
            bindMobile(state, u, req.get("mobile"), req.get("code"), req.get("mbregion"), req.get("mbcode"));
            return new JsonObject();
        });

        // Follows.
        Api.Endpoint follow = req -> {
            State.User u = req.requireUser();
            String uid = req.get("uid");
            synchronized (state) {
                if (state.user(uid) == null || uid.equals(u.uid)) {
                    throw new Api.ApiError(1, "can't follow this user");
                }
                if (state.blocked(uid, u.uid)) {
                    throw new Api.ApiError(1601, "blocked by this user");
                }
                state.following(u.uid).add(uid);
            }
            return new JsonObject();
        };
        api.on(HttpConstant.Login.FOLLOW, follow);
        api.on(HttpConstant.Login.FOLLOW_USER, follow);
        api.on(HttpConstant.Login.FOLLOW_CANCEL, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                state.following(u.uid).remove(req.get("uid"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.FOLLOW_MULTI, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                for (String uid : req.get("uids").split(",")) {
                    if (state.user(uid.trim()) != null && !uid.trim().equals(u.uid)) {
                        state.following(u.uid).add(uid.trim());
                    }
                }
            }
            return new JsonObject();
        });
        api.on(HttpConstant.USER.IS_FOLLOWED, req -> {
            State.User u = req.requireUser();
            JsonObject users = new JsonObject();
            synchronized (state) {
                for (String uid : req.get("fids").split(",")) {
                    if (!uid.trim().isEmpty()) {
                        users.addProperty(uid.trim(), state.following(u.uid).contains(uid.trim()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            return data;
        });
        api.on(HttpConstant.Login.FOLLOWINGS, req -> {
            State.User viewer = req.user();
            synchronized (state) {
                return page(state, api, viewer, new ArrayList<>(state.following(req.get("uid"))), req);
            }
        });
        api.on(HttpConstant.Login.FOLLOWERS, req -> {
            State.User viewer = req.user();
            String uid = req.get("uid");
            synchronized (state) {
                List<String> fans = new ArrayList<>();
                for (Map.Entry<String, Set<String>> e : state.follows.entrySet()) {
                    if (e.getValue().contains(uid)) {
                        fans.add(e.getKey());
                    }
                }
                return page(state, api, viewer, fans, req);
            }
        });

        // The blacklist: blocking also ends the follows both ways.
        api.on(HttpConstant.Login.BLOCK_USER, req -> {
            State.User u = req.requireUser();
            String uid = req.get("uid");
            synchronized (state) {
                if (state.user(uid) == null || uid.equals(u.uid)) {
                    throw new Api.ApiError(1, "can't block this user");
                }
                state.blocks.computeIfAbsent(u.uid, k -> new LinkedHashSet<>()).add(uid);
                state.following(u.uid).remove(uid);
                state.following(uid).remove(u.uid);
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.UNBLOCK_USER, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                Set<String> b = state.blocks.get(u.uid);
                if (b != null) {
                    b.remove(req.get("uid"));
                }
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.BLACK_LIST, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                List<String> blocked = new ArrayList<>(state.blocks.getOrDefault(u.uid, new LinkedHashSet<>()));
                JsonObject data = page(state, api, u, blocked, req);
                JsonArray bids = new JsonArray();
                for (String uid : blocked) {
                    bids.add(uid);
                }
                data.add("bids", bids);
                for (JsonElement e : data.getAsJsonArray("users")) {
                    e.getAsJsonObject().addProperty("blocked", true);
                }
                return data;
            }
        });

        // Accounts bound to the signed-in one.
        api.on(HttpConstant.Account.BIND_LIST, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (Map.Entry<String, Integer> e : boundAccounts.getOrDefault(u.uid, new LinkedHashMap<>()).entrySet()) {
                    State.User other = state.user(e.getKey());
                    if (other == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", other.uid);
                    o.addProperty("is_notice", e.getValue());
                    o.add("user_info", state.userJson(other, u, api.base()));
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        api.on(HttpConstant.Account.SET_NOTICE, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                Map<String, Integer> bound = boundAccounts.get(u.uid);
                if (bound == null || !bound.containsKey(req.get("uid"))) {
                    throw new Api.ApiError(1, "not a bound account");
                }
                bound.put(req.get("uid"), req.getInt("is_notice", 0) == 1 ? 1 : 0);
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Account.UNBIND, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                Map<String, Integer> bound = boundAccounts.get(u.uid);
                if (bound == null || bound.remove(req.get("uid")) == null) {
                    throw new Api.ApiError(1, "not a bound account");
                }
                Map<String, Integer> back = boundAccounts.get(req.get("uid"));
                if (back != null) {
                    back.remove(u.uid);
                }
            }
            return new JsonObject();
        });

        // Real-name verification: the ID number's form and check digit, adulthood from its birth date.
        api.on(HttpConstant.USER.REALNAME_SUBMIT, req -> {
            State.User u = req.requireUser();
            JsonObject data = realName(req);
            synchronized (state) {
                realNames.put(u.uid, data);
            }
            return data;
        });
        // The same through the user's Alipay account: the name and number are checked and wait, under a
        // token, for the authorization code that Alipay gives the app; reporting it verifies them.
        api.on(HttpConstant.USER.ALIPAY_AUTH_INFO, req -> {
            State.User u = req.requireUser();
            JsonObject pending = realName(req);
            String token = state.newToken();
            pending.addProperty("uid", u.uid);
            synchronized (state) {
                alipayPending.put(token, pending);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("auth_info", "apiname=com.alipay.account.auth&biz_type=openservice&product_id=APP_FAST_LOGIN"
                    + "&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + token);
            return data;
        });
        api.on(HttpConstant.USER.ALIPAY_AUTH_RESULT, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                JsonObject pending = alipayPending.get(req.get("token"));
                if (pending == null || !u.uid.equals(pending.remove("uid").getAsString()) || req.get("code").isEmpty()) {
                    throw new Api.ApiError(1150, "支付宝授权无效");
                }
                alipayPending.remove(req.get("token"));
                realNames.put(u.uid, pending);
                return pending;
            }
        });

        // Freezing: with an SMS code to the user's own number; unfreezing also sets a new password.
        api.on(HttpConstant.USER.FREEZE_ACCOUNT, req -> {
            String mobile = LoginApi.mobile(req.get("mobile"));
            synchronized (state) {
                State.User u = state.user(state.uidByMobile.get(mobile));
                if (u == null) {
                    throw new Api.ApiError(1113, "not registered");
                }
                useCode(state, mobile, req.get("code"));
                frozen.add(u.uid);
                state.uidByToken.remove(u.token);
            }
            return new JsonObject();
        });
        api.on(HttpConstant.USER.UNFREEZE_ACCOUNT, req -> {
            String mobile = LoginApi.mobile(req.get("mobile"));
            synchronized (state) {
                State.User u = state.user(state.uidByMobile.get(mobile));
                if (u == null || !frozen.contains(u.uid)) {
                    throw new Api.ApiError(1, "not frozen");
                }
                useCode(state, mobile, req.get("code"));
                setPassword(u, req.get("password"), req.get("weak"));
                frozen.remove(u.uid);
                state.signIn(u);
                return state.userJson(u, u, api.base());
            }
        });

        // Remarks on friends.
        api.on("/noteRelation/modFriendNote", req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                Map<String, String> mine = remarks.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
                if (req.get("note").isEmpty()) {
                    mine.remove(req.get("fid"));
                } else {
                    mine.put(req.get("fid"), req.get("note"));
                }
            }
            return new JsonObject();
        });
        api.on("/noteRelation/friendsNoteMap", req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                for (Map.Entry<String, String> e : remarks.getOrDefault(u.uid, new LinkedHashMap<>()).entrySet()) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            return data;
        });

        // A noble's hiding switches ("profiles" like SETTINGS) and hiding from strangers.
        api.on(HttpConstant.Login.NOBILITY_HIDE, req -> {
            State.User u = req.requireUser();
            JsonObject changes = JsonParser.parseString(req.get("profiles")).getAsJsonObject();
            synchronized (state) {
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    u.profiles.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return new JsonObject();
        });
        api.on(HttpConstant.Login.STRANGER_HIDE, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                u.profiles.put("option_hidden_followings_stranger", "Y".equals(req.get("is_hide")) ? "Y" : "N");
            }
            return new JsonObject();
        });

        // Voice signatures and the voice appraisal's daily limit.
        api.on(HttpConstant.VoiceSign.SUBMIT, req -> {
            State.User u = req.requireUser();
            if (req.get("url").isEmpty()) {
                throw new Api.ApiError(1, "no clip");
            }
            JsonObject sign = new JsonObject();
            synchronized (state) {
                sign.addProperty("id", state.newId());
                sign.addProperty("url", req.get("url"));
                sign.addProperty("duration", req.getInt("duration", 0));
                sign.addProperty("status", 1);
                state.voiceSigns.put(u.uid, sign);
            }
            return sign;
        });
        api.on(HttpConstant.VoiceSign.DELETE, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                if (state.voiceSigns.remove(u.uid) == null) {
                    throw new Api.ApiError(1, "no voice signature");
                }
            }
            return new JsonObject();
        });
        api.on(HttpConstant.AudioAnalyze.LIMIT_CHECK, req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                int used = appraisals.getOrDefault(u.uid, 0);
                data.addProperty("limited", used >= DAILY_APPRAISALS);
                data.addProperty("left", Math.max(0, DAILY_APPRAISALS - used));
            }
            return data;
        });

        // The laboratory: its beta features, and their evaluations.
        api.on(HttpConstant.Laboratory.MAIN, req -> {
            req.requireUser();
            return laboratory(api.base());
        });
        api.on(HttpConstant.Laboratory.SUBMIT_EVALUATE, req -> {
            State.User u = req.requireUser();
            if (req.get("name").isEmpty() || req.get("satisfaction").isEmpty()) {
                throw new Api.ApiError(1, "nothing to evaluate");
            }
            JsonObject e = new JsonObject();
            e.addProperty("uid", u.uid);
            for (String key : new String[]{"name", "title", "type", "satisfaction", "content", "images"}) {
                e.addProperty(key, req.get(key));
            }
            synchronized (state) {
                evaluations.add(e);
            }
            return new JsonObject();
        });
    }

    private static void bindMobile(State state, State.User u, String raw, String code, String region, String mbcode)
            throws Api.ApiError {
        String mobile = LoginApi.mobile(raw);
        synchronized (state) {
            String owner = state.uidByMobile.get(mobile);
            if (owner != null && !owner.equals(u.uid)) {
                throw new Api.ApiError(1112, "number in use");
            }
            useCode(state, mobile, code);
            if (u.mobile != null) {
                state.uidByMobile.remove(u.mobile);
            }
            u.mobile = mobile;
            u.mbregion = region;
            u.mbcode = mbcode;
            state.uidByMobile.put(mobile, u.uid);
        }
    }

    private static void setPassword(State.User u, String md5, String weak) throws Api.ApiError {
        if (md5.isEmpty()) {
            throw new Api.ApiError(1, "password missing");
        }
        u.password = md5;
        u.weak = "Y".equals(weak);
    }

    private static void useCode(State state, String mobile, String given) throws Api.ApiError {
        State.Code c = state.smsCodes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.value.equals(given)) {
            throw new Api.ApiError(1109, "wrong code");
        }
        state.smsCodes.remove(mobile);
    }

    /** One page of users: offset and psize as the app sends them; "offset" in the answer is the next page's. */
    private static JsonObject page(State state, Api api, State.User viewer, List<String> uids, Api.Request req) {
        int offset = Math.max(0, req.getInt("offset", 0));
        int size = req.getInt("psize", 20);
        JsonArray users = new JsonArray();
        for (int i = offset; i < uids.size() && i < offset + size; i++) {
            State.User u = state.user(uids.get(i));
            if (u != null) {
                users.add(state.userJson(u, viewer, api.base()));
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("offset", Math.min(uids.size(), offset + size));
        data.addProperty("more", offset + size < uids.size());
        data.addProperty("total", uids.size());
        return data;
    }

    /** An ID number of 18 characters: 17 digits, a valid birth date and the ISO 7064 check character. */
    /** A name and ID number checked (the number's form and check digit), with adulthood from its birth date. */
    private static JsonObject realName(Api.Request req) throws Api.ApiError {
        String name = req.get("realname").trim();
        String id = req.get("idcard").trim().toUpperCase();
        if (name.isEmpty() || !validId(id)) {
            throw new Api.ApiError(1149, "姓名或身份证号不正确");
        }
        LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        JsonObject data = new JsonObject();
        data.addProperty("realname", name);
        data.addProperty("idcard", id);
        data.addProperty("iscert", true);
        data.addProperty("isadult", ChronoUnit.YEARS.between(birth, LocalDate.now()) >= 18);
        return data;
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JsonObject laboratory(String base) {
        JsonObject data = new JsonObject();
        JsonObject bulletin = new JsonObject();
        JsonArray notices = new JsonArray();
        notices.add("新功能抢先体验，欢迎评价");
        bulletin.add("list", notices);
        data.add("bulletin", bulletin);
        JsonObject experience = new JsonObject();
        experience.addProperty("title", "抢先体验");
        JsonArray features = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("name", "voice_room_effects");
        f.addProperty("title", "语音房音效");
        f.addProperty("image", base + "/img/lab_voice.png");
        f.addProperty("url", base + "/lab/voice_room_effects");
        f.addProperty("button_text", "评价");
        features.add(f);
        experience.add("list", features);
        data.add("experience", experience);
        JsonObject settings = new JsonObject();
        settings.addProperty("title", "实验设置");
        JsonArray switches = new JsonArray();
        JsonObject s1 = new JsonObject();
        s1.addProperty("name", "smart_beauty");
        s1.addProperty("title", "智能美颜");
        s1.addProperty("desc", "开播时自动调整美颜参数");
        switches.add(s1);
        settings.add("list", switches);
        data.add("settings", settings);
        JsonObject group = new JsonObject();
        group.addProperty("title", "体验官交流群");
        JsonObject target = new JsonObject();
        target.addProperty("text", "立即加入");
        target.addProperty("url", base + "/lab/group");
        group.add("target", target);
        data.add("group", group);
        return data;
    }
}
