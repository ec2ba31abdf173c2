/*
 * Stand-in for the app's recharge endpoints on the payment host (not the real service, and no
 * payment service): the packs on offer, orders for a pack, a typed amount or one sale item, their
 * state, cancels and the app's reports. Every order stays unpaid: only a test's own call
 * (StandIns.markPaid) marks one paid and credits its coins (ten a yuan, and what its coupon adds;
 * the coupon is held while the order is unpaid and used up once it is paid). Also the banners of the
 * recharge page and whether a user's paid recharges make a first one (its reward page).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ChargeApi {
    /** The packs on offer: id to price in yuan. */
    public final Map<String, String> packs = new LinkedHashMap<>();
    /** One-tap sale items (ts_id) to their price in yuan; tests add them. */
    public final Map<String, String> items = new LinkedHashMap<>();
    /** The recharge page's banners (type "outer"): title, image and target of each. */
    public final java.util.List<String[]> banners = new java.util.ArrayList<>();
    private int nextOrder = 1;

    static ChargeApi register(StandIns s) {
        ChargeApi c = new ChargeApi();
        String[] prices = {"6", "30", "98", "298", "588", "1598"};
        for (int i = 0; i < prices.length; i++) {
            c.packs.put("p" + (i + 1), prices[i]);
        }
        State state = s.state;
        String payment = HttpConstant.SCHEME + HttpConstant.PAYMENT_HOST;
        s.api.on(payment + "/Charge/packList", req -> {
            JsonArray list = new JsonArray();
            synchronized (c) {
                for (Map.Entry<String, String> p : c.packs.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("pack_id", p.getKey());
                    o.addProperty("rmb", p.getValue());
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("pack_list", list);
            return data;
        });
        s.api.on(payment + "/Charge/chargeCenter", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("errno", 0);
            data.add("list", new JsonArray());
            return data;
        });
        s.api.on(payment + "/Charge/order", req -> {
            State.User u = req.requireUser();
            String rmb;
            String tsId = req.get("ts_id");
            synchronized (c) {
                if (!tsId.isEmpty()) {
                    rmb = c.items.get(tsId);
                } else if (!req.get("pack_id").isEmpty()) {
                    rmb = c.packs.get(req.get("pack_id"));
                } else {
                    rmb = req.get("rmb");
                }
            }
            double yuan;
            try {
                yuan = Double.parseDouble(rmb);
            } catch (RuntimeException e) {
                throw new Api.ApiError(1001, "商品不存在");
            }
            if (yuan <= 0) {
                throw new Api.ApiError(1001, "金额不正确");
            }
            State.Order o = new State.Order();
            synchronized (c) {
                o.id = "o" + c.nextOrder++;
            }
            o.uid = u.uid;
            o.amount = Math.round(yuan * 100);
            o.coins = Math.round(yuan * 10);
            o.channel = req.get("pay_channel");
            String code = req.get("coupon_code");
            if (!code.isEmpty() && tsId.isEmpty()) {
                synchronized (s.wallet) {
                    JsonObject coupon = s.wallet.usableCoupon(u.uid, code, yuan);
                    if (coupon == null) {
                        throw new Api.ApiError(1002, "优惠券不可用");
                    }
                    o.coins += coupon.has("awardBean") ? coupon.get("awardBean").getAsLong() : 0;
                    o.coupon = code;
                    s.wallet.setCouponStatus(u.uid, code, "LOCKED");
                }
            }
            synchronized (state) {
                state.orders.put(o.id, o);
            }
            String cdo;
            if ("75".equals(o.channel)) {
                // The order id stands in for both the prepay id and the nonce, and the app id,
                // partner id and sign are left blank, whereas a real WeChat Pay app request
                // carries values issued and signed by that service.
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "");
                wx.addProperty("partnerid", "");
                wx.addProperty("prepayid", o.id);
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", o.id);
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", "");
                cdo = wx.toString();
            } else {
                cdo = "out_trade_no=" + o.id + "&total_amount=" + rmb + "&subject=recharge";
            }
            JsonObject info = new JsonObject();
            info.addProperty("ts_id", tsId.isEmpty() ? o.id : tsId);
            info.addProperty("amount", String.valueOf(o.coins));
            JsonObject res = new JsonObject();
            res.addProperty("order_id", o.id);
            res.addProperty("pay_channel", o.channel);
            res.addProperty("cdo", cdo);
            JsonObject hbxt = new JsonObject();
            hbxt.add("res", res);
            JsonObject data = new JsonObject();
            data.add("charge_info", info);
            data.add("hbxt_info", hbxt);
            return data;
        });
        s.api.on(payment + "/Charge/orderStatus", req -> {
            State.User u = req.requireUser();
            JsonObject data = new JsonObject();
            synchronized (state) {
                State.Order o = state.orders.get(req.get("order_id"));
                if (o == null || !o.uid.equals(u.uid)) {
                    throw new Api.ApiError(1001, "订单不存在");
                }
                data.addProperty("paid", o.paid ? 1 : 0);
                if (!o.paid) {
                    data.addProperty("errno", 6960);
                    data.addProperty("msg", "订单未支付");
                }
            }
            return data;
        });
        s.api.on(payment + "/Charge/cancel", req -> {
            State.User u = req.requireUser();
            synchronized (state) {
                State.Order o = state.orders.get(req.get("order_id"));
                if (o != null && o.uid.equals(u.uid) && !o.paid) {
                    state.orders.remove(o.id);
                    s.wallet.setCouponStatus(u.uid, o.coupon, "NORMAL");
                }
            }
            return new JsonObject();
        });
        s.api.on(payment + "/Charge/payResult", req -> {
            req.requireUser();
            StandIns.log("pay result " + req.get("order_id") + ": success " + req.get("success")
                    + ", code " + req.get("code") + " " + req.get("msg"));
            return new JsonObject();
        });
        // a first recharge: the user's one paid order so far
        s.api.on(payment + "/Charge/firstPayJudge", req -> {
            State.User u = req.requireUser();
            int paid = 0;
            synchronized (state) {
                for (State.Order o : state.orders.values()) {
                    if (o.paid && u.uid.equals(o.uid)) {
                        paid++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", paid == 1 ? s.api.base() + "/newuser/firstCharge?from=first_pay" : "");
            return data;
        });
        s.api.on(HttpConstant.ACTIVITY.BANNERS, req -> {
            JsonArray cards = new JsonArray();
            if ("outer".equals(req.get("type"))) {
                synchronized (c) {
                    for (String[] b : c.banners) {
                        JsonObject card = new JsonObject();
                        card.addProperty("title", b[0]);
                        card.addProperty("image", b[1]);
                        card.addProperty("target", b[2]);
                        cards.add(card);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("cards", cards);
            return data;
        });
        return c;
    }
}
