/*
 * Stand-in for the app's wallet endpoints (not the real service): the signed-in user's balances,
 * read from the stand-ins' state (coins move there when orders are paid or coins are spent), and
 * the recharge coupons each user holds.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WalletApi {
    /** uid: the coupons the user holds, as the coupon list gives them. */
    public final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private int nextCoupon = 1;

    static WalletApi register(StandIns s) {
        WalletApi w = new WalletApi();
        State state = s.state;
        s.api.on(HttpConstant.WALLET.WALLET_INFO, req -> {
            State.User u = req.requireUser();
            JsonObject account = new JsonObject();
            account.addProperty("uid", u.uid);
            synchronized (state) {
                account.addProperty("balance", state.balances.getOrDefault(u.uid, 0L));
            }
            JsonObject data = new JsonObject();
            data.add("account", account);
            return data;
        });
        s.api.on(HttpConstant.WALLET.COUPON_LIST, req -> {
            State.User u = req.requireUser();
            String status = req.get("couponStatus");
            JsonArray list = new JsonArray();
            synchronized (w) {
                for (JsonObject c : w.coupons.getOrDefault(u.uid, new ArrayList<>())) {
                    if (status.isEmpty() || status.equals(c.get("couponStatus").getAsString())) {
                        list.add(c.deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("schema", "");
            data.add("list", list);
            return data;
        });
        return w;
    }

    /** Gives a user a usable coupon: orders of at least leastAmount yuan get it; returns its code. */
    public synchronized String giveCoupon(String uid, String title, float leastAmount) {
        JsonObject c = new JsonObject();
        String code = "C" + nextCoupon++;
        c.addProperty("couponCode", code);
        c.addProperty("title", title);
        c.addProperty("couponStatus", "NORMAL");
        c.addProperty("leastConsumeAmount", leastAmount);
        c.addProperty("startTime", 0);
        coupons.computeIfAbsent(uid, k -> new ArrayList<>()).add(c);
        return code;
    }
}
