/*
 * Stand-in for the app's wallet endpoints (not the real service): the signed-in user's balances (coins, which are
 * also the beans, noble beans and shells), read from the stand-ins' state (coins move there when orders are paid or coins are spent), the
 * recharge coupons each user holds (what one adds to a recharge, and its status as orders hold and
 * use it), the fly-screen kinds on sale with the free sends each user
 * has of them, and the backpack items each user holds (using one takes one away; the list shows
 * those left in one tab, a gift's item with the gift's name and icon, given to someone), and whom
 * each user has paid items for (the pay-for search's list, newest first). A room asks for its
 * anchor's pocket (userid): no balance, and whether world red packets wait in the anchor's room.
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
    /** The fly-screen kinds on sale, as the fly-screen list gives them (less free_num). */
    public final List<JsonObject> flyKinds = new ArrayList<>();
    /** uid: flyid: free sends the user has left. */
    public final Map<String, Map<Integer, Integer>> freeFlies = new HashMap<>();
    /** uid: item_id: how many of that backpack item the user holds. */
    public final Map<String, Map<Long, Integer>> backpack = new HashMap<>();
    /** uid: the users the user has paid backpack items for, the latest last, with how many times. */
    public final Map<String, java.util.LinkedHashMap<String, Integer>> paidFor = new HashMap<>();
    /** The private chat's activity gifts: quota type to whether its gifts are shown in the panel. */
    public final Map<Integer, Boolean> imActivityGiftShown = new java.util.LinkedHashMap<>();
    /** uid: the user's noble beans, which a gift paid with them (payType 804) takes. */
    public final Map<String, Long> nobleBalances = new HashMap<>();
    /** uid: the user's shells (beike), which a guard invasion paid with them (payType 64) takes. */
    public final Map<String, Long> shellBalances = new HashMap<>();

    static WalletApi register(StandIns s) {
        WalletApi w = new WalletApi();
        State state = s.state;
        s.api.on(HttpConstant.WALLET.WALLET_INFO, req -> {
            State.User u = req.requireUser();
            String of = req.get("userid").isEmpty() ? u.uid : req.get("userid");
            JsonObject account = new JsonObject();
            account.addProperty("uid", of);
            account.addProperty("datetime", System.currentTimeMillis() / 1000);
            if (of.equals(u.uid)) {
                synchronized (state) {
                    account.addProperty("balance", state.balances.getOrDefault(u.uid, 0L));
                    // the coins are the beans the gift panel's balance row names
                    account.addProperty("bralefen_bean_balance", state.balances.getOrDefault(u.uid, 0L));
                    account.addProperty("bean_balance", state.balances.getOrDefault(u.uid, 0L));
                    account.addProperty("shell_balance", w.shellBalances.getOrDefault(u.uid, 0L));
                    account.addProperty("noble_balance", w.nobleBalances.getOrDefault(u.uid, 0L));
                }
            }
            JsonObject data = new JsonObject();
            data.add("account", account);
            if (!req.get("userid").isEmpty()) {
                data.add("world_redpacket", s.redPackets.roomPocket(of));
            }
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
        s.api.on(HttpConstant.WALLET.DISCOUNT_CALCULATION, req -> {
            State.User u = req.requireUser();
            double amount;
            try {
                amount = Double.parseDouble(req.get("orderAmount"));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1001, "金额不正确");
            }
            JsonObject data = new JsonObject();
            synchronized (w) {
                JsonObject c = w.usableCoupon(u.uid, req.get("couponCode"), amount);
                long award = c == null || !c.has("awardBean") ? 0 : c.get("awardBean").getAsLong();
                if (c != null) {
                    data.add("couponInfo", c.deepCopy());
                    data.addProperty("discountDetail", award > 0 ? "送" + award + "豆" : "");
                } else {
                    data.addProperty("calcDesc", "暂无可用的优惠券");
                }
                data.addProperty("orderAmount", amount);
                data.addProperty("payAmount", amount);
                data.addProperty("bean", Math.round(amount * 10) + award);
                data.addProperty("total", (int) w.coupons.getOrDefault(u.uid, new ArrayList<>()).stream()
                        .filter(x -> "NORMAL".equals(x.get("couponStatus").getAsString())).count());
            }
            return data;
        });
        s.api.on(HttpConstant.WALLET.BACKPACK_USE, req -> {
            State.User u = req.requireUser();
            long itemId;
            try {
                itemId = Long.parseLong(req.get("item_id").trim());
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1, "没有这个物品");
            }
            int left;
            synchronized (w) {
                Map<Long, Integer> items = w.backpack.getOrDefault(u.uid, new HashMap<>());
                int held = items.getOrDefault(itemId, 0);
                if (held <= 0) {
                    throw new Api.ApiError(1, "背包里没有这个物品");
                }
                left = held - 1;
                items.put(itemId, left);
                String payFor = req.get("payforuid");
                if (!payFor.isEmpty()) {
                    java.util.LinkedHashMap<String, Integer> paid = w.paidFor.computeIfAbsent(u.uid, k -> new java.util.LinkedHashMap<>());
                    Integer times = paid.remove(payFor);
                    paid.put(payFor, times == null ? 1 : times + 1);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("item_id", itemId);
            data.addProperty("num", left);
            data.addProperty("userid", req.get("userid"));
            return data;
        });
        s.api.on(HttpConstant.WALLET.PROXY_SENT_LIST, req -> {
            State.User u = req.requireUser();
            int offset = Math.max(0, req.getInt("offset", 0));
            List<Map.Entry<String, Integer>> all;
            synchronized (w) {
                all = new ArrayList<>(w.paidFor.getOrDefault(u.uid, new java.util.LinkedHashMap<>()).entrySet());
            }
            java.util.Collections.reverse(all);
            int end = Math.min(all.size(), offset + 20);
            JsonArray list = new JsonArray();
            for (int i = offset; i < end; i++) {
                String uid = all.get(i).getKey();
                State.User paid = state.user(uid);
                JsonObject info = new JsonObject();
                info.addProperty("uid", uid);
                if (paid != null) {
                    info.addProperty("nickname", paid.nickname);
                    info.addProperty("avatar", paid.avatar);
                    info.addProperty("level", paid.level);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", uid);
                entry.addProperty("num", String.valueOf(all.get(i).getValue()));
                entry.add("pay_for_userinfo", info);
                list.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("offset", end);
            data.addProperty("more", end < all.size());
            return data;
        });
        s.api.on(HttpConstant.WALLET.BACKPACK_LIST, req -> {
            State.User u = req.requireUser();
            JsonObject items = new JsonObject();
            JsonArray ids = new JsonArray();
            synchronized (w) {
                for (Map.Entry<Long, Integer> e : new java.util.TreeMap<>(w.backpack.getOrDefault(u.uid, new HashMap<>())).entrySet()) {
                    if (e.getValue() <= 0) {
                        continue;
                    }
                    State.Gift gift;
                    synchronized (state) {
                        gift = state.gifts.get(String.valueOf(e.getKey()));
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("item_id", e.getKey());
                    item.addProperty("name", gift != null ? gift.name : "物品" + e.getKey());
                    item.addProperty("icon", gift != null && gift.icon != null ? State.url(s.api.base(), gift.icon) : "");
                    item.addProperty("num", e.getValue());
                    item.addProperty("use_type", gift != null ? 2 : 1);
                    items.add(String.valueOf(e.getKey()), item);
                    ids.add(String.valueOf(e.getKey()));
                }
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("category_id", 1);
            tab.addProperty("name", "背包");
            tab.add("items", ids);
            JsonArray category = new JsonArray();
            category.add(tab);
            JsonObject data = new JsonObject();
            data.add("category", category);
            data.add("item_list", items);
            return data;
        });
        w.addFlyKind(1, "normal", 10, 0);
        w.addFlyKind(2, "level", 50, 10);
        w.addFlyKind(3, "noble", 200, 0);
        s.api.on(HttpConstant.WALLET.FLY_SCREEN_LIST, req -> {
            State.User u = req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (w) {
                Map<Integer, Integer> free = w.freeFlies.getOrDefault(u.uid, new HashMap<>());
                for (JsonObject kind : w.flyKinds) {
                    JsonObject item = kind.deepCopy();
                    item.addProperty("free_num", free.getOrDefault(kind.get("flyid").getAsInt(), 0));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("flyscreen_list", list);
            return data;
        });
        s.api.on(HttpConstant.WALLET.IM_ACTIVITY_GIFT_RULE, req -> {
            req.requireUser();
            JsonArray list = new JsonArray();
            synchronized (w) {
                for (Map.Entry<Integer, Boolean> e : w.imActivityGiftShown.entrySet()) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("quota_type", e.getKey());
                    rule.addProperty("show", e.getValue() ? 1 : 0);
                    list.add(rule);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        return w;
    }

    /** Shows or hides the private chat's activity gifts of a quota type. */
    public synchronized void setImActivityGiftShown(int quotaType, boolean shown) {
        imActivityGiftShown.put(quotaType, shown);
    }

    /** Puts a fly-screen kind on sale: one send costs amount coins and needs the user level given. */
    public synchronized void addFlyKind(int flyid, String type, long amount, int limitUserLevel) {
        JsonObject kind = new JsonObject();
        kind.addProperty("flyid", flyid);
        kind.addProperty("type", type);
        kind.addProperty("amount", amount);
        kind.addProperty("limituserlevel", limitUserLevel);
        kind.addProperty("click_toast", "等级达到" + limitUserLevel + "级解锁");
        flyKinds.add(kind);
    }

    /** One fly-screen send of a kind: a free send of it if the user has one, else its price in coins; false when neither. */
    synchronized boolean spendFly(State state, String uid, int flyid) {
        Map<Integer, Integer> free = freeFlies.getOrDefault(uid, new HashMap<>());
        if (free.getOrDefault(flyid, 0) > 0) {
            free.merge(flyid, -1, Integer::sum);
            return true;
        }
        for (JsonObject kind : flyKinds) {
            if (kind.get("flyid").getAsInt() == flyid) {
                synchronized (state) {
                    long left = state.balances.getOrDefault(uid, 0L) - kind.get("amount").getAsLong();
                    if (left >= 0) {
                        state.balances.put(uid, left);
                    }
                    return left >= 0;
                }
            }
        }
        return false;
    }

    /** Gives a user free sends of a fly-screen kind. */
    public synchronized void giveFreeFlies(String uid, int flyid, int count) {
        freeFlies.computeIfAbsent(uid, k -> new HashMap<>()).merge(flyid, count, Integer::sum);
    }

    /**
     * Gives a user a usable coupon that adds awardBeans to a recharge of at least leastAmount yuan, with
     * what the coupon list shows of it (its worth, kind and the day it ends, 30 days on); returns its code.
     */
    public synchronized String giveAwardCoupon(String uid, String title, float leastAmount, long awardBeans) {
        JsonObject c = new JsonObject();
        String code = "C" + nextCoupon++;
        c.addProperty("couponCode", code);
        c.addProperty("title", title);
        c.addProperty("couponStatus", "NORMAL");
        c.addProperty("leastConsumeAmount", leastAmount);
        c.addProperty("startTime", 0);
        c.addProperty("expireAt", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        c.addProperty("couponType", "AWARD_BEAN");
        c.addProperty("couponTypeDesc", "赠豆券");
        c.addProperty("couponDiscountTitle", awardBeans + "豆");
        JsonArray highlight = new JsonArray();
        highlight.add(awardBeans + "豆");
        c.add("highlightTitleText", highlight);
        c.addProperty("awardBean", awardBeans);
        coupons.computeIfAbsent(uid, k -> new ArrayList<>()).add(c);
        return code;
    }

    synchronized JsonObject coupon(String uid, String code) {
        for (JsonObject c : coupons.getOrDefault(uid, new ArrayList<>())) {
            if (c.get("couponCode").getAsString().equals(code)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The coupon code of the user's (empty: the usable one that adds the most) if it can be used on
     * a recharge of amount yuan, else null.
     */
    synchronized JsonObject usableCoupon(String uid, String code, double amount) {
        JsonObject best = null;
        long bestAward = -1;
        for (JsonObject c : coupons.getOrDefault(uid, new ArrayList<>())) {
            boolean usable = "NORMAL".equals(c.get("couponStatus").getAsString())
                    && c.get("leastConsumeAmount").getAsDouble() <= amount;
            long award = c.has("awardBean") ? c.get("awardBean").getAsLong() : 0;
            if (usable && (code.isEmpty() ? award > bestAward : c.get("couponCode").getAsString().equals(code))) {
                best = c;
                bestAward = award;
            }
        }
        return best;
    }

    /** Sets a coupon's status: LOCKED while an unpaid order holds it, CONSUMED once paid, NORMAL again. */
    synchronized void setCouponStatus(String uid, String code, String status) {
        JsonObject c = coupon(uid, code);
        if (c != null) {
            c.addProperty("couponStatus", status);
            c.addProperty("payDesc", "LOCKED".equals(status) ? "订单待支付" : "");
        }
    }

    /** A test's own call: the user gets num of the backpack item itemId. */
    public synchronized void giveItem(String uid, long itemId, int num) {
        backpack.computeIfAbsent(uid, k -> new HashMap<>()).merge(itemId, num, Integer::sum);
    }
}
