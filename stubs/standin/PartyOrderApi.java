/*
 * Stand-in for the app's party-room seat orders ("排位", /PlayWith/*; not the real service): each
 * user's guest settings (taking orders or not, the price of a session), the orders users place
 * with a guest, paid with their coins, and the guest's answer (a refused order gives the coins
 * back).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PartyOrderApi {
    /** uid: {guest_status (0 off, 1 taking orders), price, duration, order_success, nickname, avatar}. */
    public final Map<String, JsonObject> guests = new HashMap<>();
    /** {orderId, guest, buyer, prid, liveid, num, amount, remark, status (0 waiting, 1 accepted, 2 refused)}. */
    public final List<JsonObject> orders = new ArrayList<>();
    private int nextId = 1;

    static PartyOrderApi register(StandIns s) {
        PartyOrderApi p = new PartyOrderApi();
        State state = s.state;
        Api api = s.api;
        String base = HttpConstant.SCHEME + HttpConstant.LIVE_HOST;
        api.on(base + "/PlayWith/guestInfo", req -> {
            synchronized (p) {
                return p.guest(state, req.get("uid")).deepCopy();
            }
        });
        api.on(base + "/PlayWith/setGuestInfo", req -> {
            State.User u = req.requireUser();
            int status = req.getInt("guest_status", 0);
            int price = req.getInt("price", 0);
            if (status == 1 && (price < 1 || price > 100000)) {
                throw new Api.ApiError(1, "bad price");
            }
            synchronized (p) {
                JsonObject g = p.guest(state, u.uid);
                g.addProperty("guest_status", status);
                if (status == 1) {
                    g.addProperty("price", price);
                }
                return g.deepCopy();
            }
        });
        api.on(base + "/PlayWith/createOrder", req -> {
            State.User buyer = req.requireUser();
            int num = req.getInt("num", 0);
            synchronized (p) {
                JsonObject g = p.guest(state, req.get("guest_id"));
                if (g.get("guest_status").getAsInt() == 0) {
                    throw new Api.ApiError(1, "the guest takes no orders");
                }
                if (num < 1) {
                    throw new Api.ApiError(1, "bad quantity");
                }
                long amount = g.get("price").getAsLong() * num;
                synchronized (state) {
                    long balance = state.balances.getOrDefault(buyer.uid, 0L);
                    if (balance < amount) {
                        throw new Api.ApiError(1403, "balance not enough");
                    }
                    state.balances.put(buyer.uid, balance - amount);
                }
                JsonObject order = new JsonObject();
                order.addProperty("orderId", String.valueOf(p.nextId++));
                order.addProperty("guest", req.get("guest_id"));
                order.addProperty("buyer", buyer.uid);
                order.addProperty("prid", req.get("prid"));
                order.addProperty("liveid", req.get("liveid"));
                order.addProperty("num", num);
                order.addProperty("amount", amount);
                order.addProperty("remark", req.get("remark"));
                order.addProperty("status", 0);
                p.orders.add(order);
                return order.deepCopy();
            }
        });
        api.on(HttpConstant.PlayWith.ACCEPT_ORDER, req -> p.answer(state, req, 1));
        api.on(HttpConstant.PlayWith.REFUSE_ORDER, req -> p.answer(state, req, 2));
        return p;
    }

    private JsonObject guest(State state, String uid) throws Api.ApiError {
        State.User u = state.users.get(uid);
        if (u == null) {
            throw new Api.ApiError(1, "no such user");
        }
        return guests.computeIfAbsent(uid, k -> {
            JsonObject g = new JsonObject();
            g.addProperty("guest_status", 0);
            g.addProperty("price", 300);
            g.addProperty("duration", 10);
            g.addProperty("order_success", 0);
            g.addProperty("order_rate", "0%");
            g.addProperty("nickname", u.nickname);
            g.addProperty("avatar", u.avatar);
            return g;
        });
    }

    private synchronized JsonObject answer(State state, Api.Request req, int status) throws Api.ApiError {
        State.User guest = req.requireUser();
        for (JsonObject order : orders) {
            if (order.get("orderId").getAsString().equals(req.get("order_id")) && order.get("guest").getAsString().equals(guest.uid)) {
                if (order.get("status").getAsInt() != 0) {
                    throw new Api.ApiError(1, "order already answered");
                }
                order.addProperty("status", status);
                if (status == 1) {
                    JsonObject g = guest(state, guest.uid);
                    g.addProperty("order_success", g.get("order_success").getAsInt() + 1);
                } else {
                    synchronized (state) {
                        state.balances.merge(order.get("buyer").getAsString(), order.get("amount").getAsLong(), Long::sum);
                    }
                }
                return order.deepCopy();
            }
        }
        throw new Api.ApiError(1, "no such order");
    }
}
