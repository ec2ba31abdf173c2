/*
 * Stand-in for the app's new-user endpoints (not the real service): the first-charge offer of a
 * user who has paid no recharge yet, and the notification setting the app reports.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

final class NewUserApi {
    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        // The offer stands until the user's first recharge is paid.
        api.on(HttpConstant.NewUser.NEW_USER_ACTIVITY, req -> {
            State.User u = req.requireUser();
            boolean charged = false;
            synchronized (state) {
                for (State.Order o : state.orders.values()) {
                    charged |= o.paid && u.uid.equals(o.uid);
                }
            }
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
    }
}
