/*
 * Stand-in for the app's new-user endpoints (not the real service): the first-charge offer of a
 * user who has paid no recharge yet (also as the recharge page's banner; buying it stays unpaid),
 * and the notification setting the app reports. A user is new for NEW_DAYS after registering: a new
 * user takes up an anchor's chat task (from the push in the room) and completes it once, and each
 * room countdown is rewarded once; the config turns the home tip on for new users.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class NewUserApi {
    static final long NEW_DAYS = 7;

    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        // The offer stands until the user's first recharge is paid.
        api.on(HttpConstant.NewUser.NEW_USER_ACTIVITY, req -> {
            State.User u = req.requireUser();
            boolean charged = charged(state, u);
            JsonObject data = new JsonObject();
            data.addProperty("newUser", !charged);
            data.addProperty("activityUrl", charged ? "" : api.base() + "/newuser/firstCharge?from=new_user_pack");
            data.addProperty("icon", charged ? "" : api.base() + "/img/first_charge.png");
            return data;
        });

        // notice=Y or N: whether the user's system notifications are on.
        api.on(HttpConstant.NewUser.POINT_NOTIFICATION, req -> {
            State.User u = req.requireUser();
            String notice = req.get("notice");
            if (!notice.equals("Y") && !notice.equals("N")) {
                throw new Api.ApiError(1, "notice must be Y or N");
            }
            synchronized (state) {
                u.profiles.put("notice", notice);
            }
            return new JsonObject();
        });

        api.on(HttpConstant.NewUser.CHARGE_ACTIVITY_LIST, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            if (!charged(state, u)) {
                JsonObject activity = new JsonObject();
                for (String screen : new String[]{"fullScreen", "halfScreen"}) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("activityUrl", api.base() + "/newuser/firstCharge?from=charge_" + screen);
                    entry.addProperty("icon", api.base() + "/img/first_charge_" + screen + ".png");
                    activity.add(screen, entry);
                }
                list.add(activity);
            }
            JsonObject data = new JsonObject();
            data.add("activityList", list);
            return data;
        });
        api.on(HttpConstant.NewUser.CONFIG, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("main_tip_enable", isNew(req.requireUser()) ? 1 : 0);
            return data;
        });
        api.on(HttpConstant.NewUser.FOUR_CHOSE_ONE, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("enabled", isNew(req.requireUser()));
            data.addProperty("choice", 0);
            return data;
        });
        // "uid/anchor": the chat tasks taken up and those completed; "uid/countdown_id": countdowns rewarded.
        Set<String> taken = new HashSet<>();
        Set<String> done = new HashSet<>();
        Map<String, String> countdowns = new HashMap<>();
        api.on(HttpConstant.NewUser.TASK_STATUS, req -> {
            State.User u = newUser(req);
            if (state.user(req.get("uid")) == null) {
                throw new Api.ApiError(1, "no such anchor: " + req.get("uid"));
            }
            synchronized (taken) {
                taken.add(u.uid + "/" + req.get("uid"));
            }
            return new JsonObject();
        });
        api.on(HttpConstant.NewUser.SUBMIT_TASK, req -> {
            State.User u = newUser(req);
            String key = u.uid + "/" + req.get("uid");
            synchronized (taken) {
                if (!taken.contains(key)) {
                    throw new Api.ApiError(1, "任务未领取");
                }
                if (req.get("ticket").trim().isEmpty() || !done.add(key)) {
                    throw new Api.ApiError(1, "任务已完成");
                }
            }
            return new JsonObject();
        });
        api.on(HttpConstant.NewUser.SUBMIT_COUNTDOWN, req -> {
            State.User u = newUser(req);
            if (req.get("countdown_id").isEmpty() || req.get("ticket").isEmpty()) {
                throw new Api.ApiError(1, "countdown_id and ticket are needed");
            }
            synchronized (countdowns) {
                if (countdowns.putIfAbsent(u.uid + "/" + req.get("countdown_id"), req.get("live_id")) != null) {
                    throw new Api.ApiError(1, "奖励已领取");
                }
            }
            return new JsonObject();
        });
    }

    static boolean isNew(State.User u) {
        return System.currentTimeMillis() / 1000 - u.addtime < NEW_DAYS * 86400;
    }

    private static State.User newUser(Api.Request req) throws Api.ApiError {
        State.User u = req.requireUser();
        if (!isNew(u)) {
            throw new Api.ApiError(1, "仅限新用户");
        }
        return u;
    }

    private static boolean charged(State state, State.User u) {
        synchronized (state) {
            for (State.Order o : state.orders.values()) {
                if (o.paid && u.uid.equals(o.uid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
