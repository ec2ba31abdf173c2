/*
 * Stand-in for the app's sign-in endpoints (not a real sign-in service): SMS codes go to the
 * server's log instead of a phone, image captchas too (their picture is a placeholder). Sign-in by
 * phone and code (registering a new number), by phone and password (the MD5 the app sends), and
 * the fast sign-in with the stored token. A sign-in from the account switcher binds the two accounts.
 * A signed-in user's web pages get an H5 token of their own (/User/h5Token).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

final class LoginApi {
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    /** Codes a number may get a day, and within ten minutes before a captcha is asked. */
    private static final int DAILY_CODES = 6;
    private static final int CODES_BEFORE_CAPTCHA = 3;

    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        api.on(HttpConstant.Login.GET_CAPTCHA, req -> {
            String mobile = mobile(req.get("mobile"));
            String text = state.newDigits(4);
            synchronized (state) {
                state.captchas.put(mobile, new State.Code(text, System.currentTimeMillis() + CODE_TTL_MS));
            }
            StandIns.log("captcha for " + mobile + ": " + text);
            JsonObject data = new JsonObject();
            data.addProperty("captcha", api.base() + "/img/captcha_" + state.newDigits(8) + ".png");
            return data;
        });

        api.on(HttpConstant.Login.GET_MOBILE_CODE, req -> {
            String mobile = mobile(req.get("mobile"));
            long now = System.currentTimeMillis();
            synchronized (state) {
                List<Long> sent = state.smsSent.computeIfAbsent(mobile, k -> new ArrayList<>());
                for (Iterator<Long> it = sent.iterator(); it.hasNext(); ) {
                    if (it.next() < now - 24 * 3600 * 1000L) {
                        it.remove();
                    }
                }
                if (sent.size() >= DAILY_CODES) {
                    throw new Api.ApiError(1108, "too many codes today");
                }
                int recent = 0;
                for (long t : sent) {
                    if (t > now - 10 * 60 * 1000L) {
                        recent++;
                    }
                }
                if (recent >= CODES_BEFORE_CAPTCHA) {
                    checkCaptcha(state, mobile, req.get("captcha"));
                }
                sent.add(now);
                String code = state.newDigits(6);
                state.smsCodes.put(mobile, new State.Code(code, now + CODE_TTL_MS));
                StandIns.log("SMS code for " + mobile + ": " + code);
            }
            return new JsonObject();
        });

        // Sign-in (and sign-up) with a code: rid is the number, source "mobile".
        api.on(HttpConstant.Login.ACTIVE, req -> {
            String mobile = mobile(req.get("rid"));
            synchronized (state) {
                useCode(state, mobile, req.get("code"));
                State.User u = state.user(state.uidByMobile.get(mobile));
                if (u == null) {
                    u = state.createUser(mobile, req.get("rand_nickname"));
                } else {
                    u.isnew = false;
                }
                frozenCheck(s, u);
                bannedCheck(s, u);
                u.mbregion = req.get("mbregion");
                u.mbcode = req.get("mbcode");
                bindToOriginal(s, req, u);
                state.signIn(u);
                return state.userJson(u, u, api.base());
            }
        });

        api.on(HttpConstant.Login.H5_TOKEN, req -> {
            req.requireUser();
            JsonObject data = new JsonObject();
            data.addProperty("token", state.newToken());
            return data;
        });

        api.on(HttpConstant.Login.VERIFY_CODE, req -> {
            synchronized (state) {
                useCode(state, mobile(req.get("rid")), req.get("code"));
                // With the account's uid: the pending deletion of the number's account is cancelled.
                String uid = state.uidByMobile.get(mobile(req.get("rid")));
                if (s.users != null && uid != null && uid.equals(req.get("uid"))) {
                    s.users.deletions.remove(uid);
                }
            }
            return new JsonObject();
        });

        api.on(HttpConstant.Login.LOGIN, req -> {
            String mobile = mobile(req.get("mobile"));
            synchronized (state) {
                State.User u = state.user(state.uidByMobile.get(mobile));
                if (u == null) {
                    throw new Api.ApiError(1113, "not registered");
                }
                if (!req.get("captcha").isEmpty()) {
                    checkCaptcha(state, mobile, req.get("captcha"));
                }
                if (u.password == null || !u.password.equalsIgnoreCase(req.get("password"))) {
                    throw new Api.ApiError(1122, "wrong password");
                }
                frozenCheck(s, u);
                bannedCheck(s, u);
                u.isnew = false;
                bindToOriginal(s, req, u);
                state.signIn(u);
                return state.userJson(u, u, api.base());
            }
        });

        // Sign-in again with the token the app kept.
        api.on(HttpConstant.Login.FAST_LOGIN, req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                u.isnew = false;
                u.lasttime = System.currentTimeMillis() / 1000;
                return ProfileApi.self(s, u);
            }
        });

        api.on(HttpConstant.Login.SET_PASSWORD, req -> {
            State.User u = req.requireUser();
            if (req.get("password").isEmpty()) {
                throw new Api.ApiError(1, "password missing");
            }
            synchronized (state) {
                u.password = req.get("password");
                u.weak = "1".equals(req.get("weak")) || "true".equals(req.get("weak"));
            }
            return new JsonObject();
        });
    }

    /** errno 1147: the account is frozen, and only unfreezing it (with an SMS code) signs in again. */
    /**
     * A sign-in that adds an account ("switch") or binds one ("bind") sends the token of the
     * account signed in before (ori_token): the two are then bound to each other, notices on.
     */
    private static void bindToOriginal(StandIns s, Api.Request req, State.User u) {
        String type = req.get("login_type");
        State.User ori = s.state.userByToken(req.get("ori_token"));
        if (!("bind".equals(type) || "switch".equals(type)) || ori == null || ori.uid.equals(u.uid)) {
            return;
        }
        s.users.boundAccounts.computeIfAbsent(ori.uid, k -> new LinkedHashMap<>()).putIfAbsent(u.uid, 1);
        s.users.boundAccounts.computeIfAbsent(u.uid, k -> new LinkedHashMap<>()).putIfAbsent(ori.uid, 1);
    }

    /**
     * errno 1105: a banned account gets its notice ("reason#until"); an account whose deletion is
     * pending gets, in data, the number (rid) and uid that cancelling it needs and the days left.
     */
    private static void bannedCheck(StandIns s, State.User u) throws Api.ApiError {
        if (s.users == null) {
            return;
        }
        String ban = s.users.bans.get(u.uid);
        if (ban != null) {
            throw new Api.ApiError(1105, ban);
        }
        Long deletion = s.users.deletions.get(u.uid);
        if (deletion != null) {
            JsonObject data = new JsonObject();
            data.addProperty("userid", u.uid);
            data.addProperty("rid", u.mobile);
            long days = Math.max(0, (deletion - System.currentTimeMillis()) / (24 * 3600 * 1000L));
            data.addProperty("remain", days + "天后注销");
            data.addProperty("reason", "账号注销中");
            throw new Api.ApiError(1105, "账号注销中", data);
        }
    }

    private static void frozenCheck(StandIns s, State.User u) throws Api.ApiError {
        if (s.users != null && s.users.frozen.contains(u.uid)) {
            throw new Api.ApiError(1147, "account frozen");
        }
    }

    /** A number as the app sends it, without spaces and dashes; errno 1107 if it is none. */
    static String mobile(String raw) throws Api.ApiError {
        String m = raw.replaceAll("[\\s-]", "");
        if (!m.matches("\\+?\\d{5,20}")) {
            throw new Api.ApiError(1107, "bad phone number");
        }
        return m;
    }

    private static void checkCaptcha(State state, String mobile, String given) throws Api.ApiError {
        if (given.isEmpty()) {
            throw new Api.ApiError(1309, "please enter the picture's code");
        }
        State.Code c = state.captchas.remove(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.value.equals(given)) {
            throw new Api.ApiError(1120, "wrong picture code");
        }
    }

    private static void useCode(State state, String mobile, String given) throws Api.ApiError {
        State.Code c = state.smsCodes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.value.equals(given)) {
            throw new Api.ApiError(1109, "wrong code");
        }
        state.smsCodes.remove(mobile);
    }
}
