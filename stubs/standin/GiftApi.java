/*
 * Stand-in for the app's gift list endpoint (not the real service): one list a panel (platform),
 * each under a version that changes with each change of the list; the room's panel (platform 1)
 * is there from the start, empty until gifts are put into it. A request that sends the
 * version held is answered with the version alone. Sending a gift of a list (/Wallet/sendGift, an
 * address this build adds: the app names none) takes its price times num from the
 * sender's coins (noble beans with payType 804), refused with errno 2202 when they don't reach, and
 * answers the balance left.
 * A room's one-tap (fast) gift (/Activity/fastGift): the cheapest gift of the room's panel (platform
 * 1), with its page. The external gift sequence's send (/j/OutlayGift/send: the task is a gift of
 * that panel, sent to the author free while the user has free sends of it, else for its price) and
 * a free send added (/j/OutlayGift/addFreeNum, answered with the room).
 * The coins each sender gave each receiver are kept (given): a receiver's givers, the most first, are
 * the gift rank (/Rank/giftRank, by feed_uid). The operator's changes to an anchor's panels
 * (hostFilters: gifts added to or taken from a category; roomCategories: the room-limited categories
 * opened in the anchor's room) with the viewer's paid recharges (/Wallet/giftFilterList); the panel's extra title
 * (/Gift/extraTitle: the backpack's count, and the first-charge guide for a user with no paid
 * recharge); a web page's paid purchase (/User/h5SendGift: its price from the balance, kept in
 * h5Purchases); an anchor's thanks for a gift (/Wallet/sendThanks): a private message to the giver.
 */
package standin;

import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class GiftApi {
    /** platform: the list as the server sends it (without its version). */
    private final Map<Integer, JsonObject> lists = new HashMap<>();
    private final Map<Integer, Integer> versions = new HashMap<>();
    /** uid/taskId: the free sends of an external gift sequence the user has left. */
    public final Map<String, Integer> freeSends = new HashMap<>();
    private int sequenceVersion;
    /** receiver uid: sender uid to the coins given, in the order first given. */
    public final Map<String, Map<String, Long>> given = new HashMap<>();
    /** anchor uid: the operator's changes to the anchor's panels, [{platform, category: [{category_id, add, reduce: [{giftid, sort}]}]}]. */
    public final Map<String, JsonArray> hostFilters = new HashMap<>();
    /** anchor uid: the room-limited gift categories opened in the anchor's room. */
    public final Map<String, java.util.Set<String>> roomCategories = new HashMap<>();
    /** The web pages' paid purchases: {uid, taskid, key, price, param}. */
    public final java.util.List<JsonObject> h5Purchases = new java.util.ArrayList<>();

    static GiftApi register(StandIns s) {
        GiftApi g = new GiftApi();
        g.panel(1); // the room's panel (a live's, a party room's): served from the start, empty until gifts go into it
        s.api.on(GiftBaseCache.GIFT_LIST, req -> {
            int platform;
            try {
                platform = Integer.parseInt(req.get("platform"));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1001, "bad platform");
            }
            synchronized (g) {
                JsonObject list = g.lists.get(platform);
                if (list == null) {
                    throw new Api.ApiError(404, "no gift list for platform " + platform);
                }
                String version = String.valueOf(g.versions.get(platform));
                JsonObject data = version.equals(req.get("version")) ? new JsonObject() : list.deepCopy();
                data.addProperty("version", version);
                return data;
            }
        });
        s.api.on("/Wallet/sendGift", req -> {
            State.User u = req.requireUser();
            int platform;
            int num;
            try {
                platform = Integer.parseInt(req.get("platform"));
                num = req.get("num").isEmpty() ? 1 : Integer.parseInt(req.get("num"));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1001, "bad platform or num");
            }
            if (num < 1 || s.state.user(req.get("receiver")) == null) {
                throw new Api.ApiError(1001, "bad num or receiver");
            }
            long price = g.price(platform, req.get("giftid"));
            if (price < 0) {
                throw new Api.ApiError(404, "no such gift");
            }
            // paid with noble beans (payType 804) or coins
            Map<String, Long> purse = "804".equals(req.get("payType")) ? s.wallet.nobleBalances : s.state.balances;
            long balance;
            synchronized (s.state) {
                balance = purse.getOrDefault(u.uid, 0L);
                if (balance < price * num) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                balance -= price * num;
                purse.put(u.uid, balance);
            }
            g.give(u.uid, req.get("receiver"), price * num);
            JsonObject data = new JsonObject();
            data.addProperty(purse == s.state.balances ? "balance" : "noble_balance", balance);
            return data;
        });
        s.api.on(com.bralefen.network.HttpConstant.ACTIVITY.FAST_GIFT, req -> {
            JsonObject gift = g.cheapest(1);
            if (gift == null) {
                throw new Api.ApiError(404, "no fast gift");
            }
            String id = gift.get("giftid").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("id", id.hashCode() & 0x7fffffff);
            data.addProperty("title", gift.get("giftname").getAsString());
            data.addProperty("releateid", req.get("releateid"));
            data.addProperty("image", s.api.base() + "/img/gift" + id + ".png");
            data.addProperty("url", s.api.base() + "/web/fastgift.html?giftid=" + id + "&anchor=" + req.get("anchor"));
            data.addProperty("playLimit", 0);
            return data;
        });
        s.api.on("/j/OutlayGift/send", req -> {
            State.User u = req.requireUser();
            String task = req.get("taskId");
            long price = g.price(req.getInt("platform", 1), task);
            if (price < 0 || s.state.user(req.get("author")) == null) {
                throw new Api.ApiError(404, "no such gift");
            }
            int free;
            synchronized (g) {
                free = g.freeSends.getOrDefault(u.uid + "/" + task, 0);
                if (free > 0) {
                    g.freeSends.put(u.uid + "/" + task, --free);
                    price = 0;
                }
            }
            synchronized (s.state) {
                long balance = s.state.balances.getOrDefault(u.uid, 0L);
                if (balance < price) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                s.state.balances.put(u.uid, balance - price);
            }
            g.give(u.uid, req.get("author"), price);
            JsonObject ext = new JsonObject();
            ext.addProperty("usableNum", free);
            ext.addProperty("coolTime", 0);
            JsonObject data = new JsonObject();
            data.addProperty("feedId", req.get("feedId"));
            data.addProperty("scene", req.get("scene"));
            data.addProperty("configId", req.getInt("configId", 0));
            data.addProperty("taskId", Long.parseLong(task));
            synchronized (g) {
                data.addProperty("version", ++g.sequenceVersion);
            }
            data.addProperty("ext", ext.toString());
            data.addProperty("freeGift", free > 0);
            return data;
        });
        s.api.on("/j/OutlayGift/addFreeNum", req -> {
            State.User u = req.requireUser();
            synchronized (g) {
                g.freeSends.merge(u.uid + "/" + req.get("taskId"), 1, Integer::sum);
            }
            return new com.google.gson.JsonPrimitive(req.get("feedId"));
        });
        s.api.on(HttpConstant.RANK.GIFT_RANK, req -> {
            java.util.List<Map.Entry<String, Long>> givers;
            synchronized (g) {
                givers = new java.util.ArrayList<>(g.given.getOrDefault(req.get("feed_uid"), new HashMap<>()).entrySet());
            }
            givers.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray rank = new JsonArray();
            for (Map.Entry<String, Long> e : givers.subList(Math.min(req.getInt("offset", 0), givers.size()), givers.size())) {
                State.User giver = s.state.user(e.getKey());
                JsonObject item = new JsonObject();
                item.add("user", s.state.userJson(giver, req.user(), s.api.base()));
                item.addProperty("amount", e.getValue());
                item.addProperty("is_hide", 0);
                rank.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("rank", rank);
            return data;
        });
        s.api.on(HttpConstant.WALLET.GIFT_FILTER_LIST, req -> {
            State.User u = req.user(); // a guest has no recharges
            String anchor = req.get("anchor_uid");
            if (s.state.user(anchor) == null) {
                throw new Api.ApiError(1001, "no such anchor");
            }
            JsonArray list = new JsonArray();
            JsonArray rooms = new JsonArray();
            synchronized (g) {
                for (com.google.gson.JsonElement item : g.hostFilters.getOrDefault(anchor, new JsonArray())) {
                    if (item.getAsJsonObject().get("platform").getAsString().equals(req.get("platform"))) {
                        list.add(item.deepCopy());
                    }
                }
                for (String category : g.roomCategories.getOrDefault(anchor, new java.util.HashSet<>())) {
                    rooms.add(category);
                }
            }
            long coins = 0;
            long yuan = 0;
            synchronized (s.state) {
                for (State.Order o : s.state.orders.values()) {
                    if (o.paid && u != null && o.uid.equals(u.uid)) {
                        coins += o.coins;
                        yuan += o.amount;
                    }
                }
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("total_amount", coins);
            charge.addProperty("total_price_rmb", String.valueOf(yuan));
            JsonObject data = new JsonObject();
            data.addProperty("anchor_uid", anchor);
            data.addProperty("version", String.valueOf(list.toString().hashCode()));
            data.add("list", list);
            data.add("charge_summary", charge);
            data.add("room_show_category", rooms);
            data.add("unlock_gift_list", new JsonArray());
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Gift/extraTitle", req -> {
            State.User u = req.user(); // a guest: no backpack, no guide
            String uid = u == null ? "" : u.uid;
            int held = 0;
            synchronized (s.wallet) {
                for (int n : s.wallet.backpack.getOrDefault(uid, new HashMap<>()).values()) {
                    held += n;
                }
            }
            boolean charged = u == null;
            synchronized (s.state) {
                for (State.Order o : s.state.orders.values()) {
                    charged |= o.paid && o.uid.equals(uid);
                }
            }
            JsonObject data = new JsonObject();
            if (held > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("title", "背包 · " + held + "件");
                data.add("item", item);
            }
            if (!charged) {
                JsonObject guide = new JsonObject();
                guide.addProperty("type", "first_charge");
                guide.addProperty("image", s.api.base() + "/img/first_charge.png");
                data.add("first_charge_guide", guide);
                JsonObject effect = new JsonObject();
                effect.addProperty("type", "first_charge");
                data.add("first_charge_effect", effect);
            }
            return data;
        });
        s.api.on(HttpConstant.Login.H5_SEND_GIFT, req -> {
            State.User u = req.requireUser();
            long price;
            try {
                price = Long.parseLong(req.get("price"));
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1001, "bad price");
            }
            if (price < 0 || req.get("taskid").isEmpty()) {
                throw new Api.ApiError(1001, "bad price or task");
            }
            long balance;
            synchronized (s.state) {
                balance = s.state.balances.getOrDefault(u.uid, 0L);
                if (balance < price) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                balance -= price;
                s.state.balances.put(u.uid, balance);
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("uid", u.uid);
            for (String key : new String[] {"taskid", "key", "price", "param"}) {
                purchase.addProperty(key, req.get(key));
            }
            synchronized (g) {
                g.h5Purchases.add(purchase);
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", balance);
            return data;
        });
        s.api.on(HttpConstant.WALLET.SEND_THANKS, req -> {
            State.User u = req.requireUser();
            State.Room room = s.state.rooms.get(req.get("roomid"));
            if (room == null || !room.living || !room.author.equals(u.uid)) {
                throw new Api.ApiError(1, "not your live");
            }
            if (req.get("content").trim().isEmpty()) {
                throw new Api.ApiError(1, "说点什么吧");
            }
            JsonObject text = new JsonObject();
            text.addProperty("type", 1);
            text.addProperty("text", req.get("content"));
            JsonObject sent = s.link.privateMessage(u.uid, req.get("receiver"), text.toString(), null, null);
            if (sent.get("ret").getAsInt() != 0) {
                throw new Api.ApiError(1, sent.get("reason").getAsString());
            }
            return new JsonObject();
        });
        return g;
    }

    /** Keeps that sender gave receiver coins (a gift's price). */
    public synchronized void give(String sender, String receiver, long coins) {
        given.computeIfAbsent(receiver, k -> new java.util.LinkedHashMap<>()).merge(sender, coins, Long::sum);
    }

    /** The coins of the gifts uid gave and got, as a user's card shows them (self: the user's own card). */
    public synchronized JsonObject totals(String uid, boolean self) {
        long sent = 0;
        for (Map<String, Long> givers : given.values()) {
            sent += givers.getOrDefault(uid, 0L);
        }
        long got = 0;
        for (long coins : given.getOrDefault(uid, new HashMap<>()).values()) {
            got += coins;
        }
        JsonObject config = new JsonObject();
        config.addProperty("self", self);
        JsonObject o = new JsonObject();
        o.addProperty("display_totalsend", String.valueOf(sent));
        o.addProperty("display_totalreceive", String.valueOf(got));
        o.add("display_config", config);
        return o;
    }

    /** The cheapest gift of the list of platform, or null. */
    private synchronized JsonObject cheapest(int platform) {
        JsonObject best = null;
        JsonObject list = lists.get(platform);
        for (com.google.gson.JsonElement gift : list == null ? new JsonArray() : list.getAsJsonArray("gifts")) {
            if (best == null || gift.getAsJsonObject().get("amount").getAsLong() < best.get("amount").getAsLong()) {
                best = gift.getAsJsonObject();
            }
        }
        return best;
    }

    /** The price of the gift in the list of platform, or -1 when the list has no such gift. */
    private synchronized long price(int platform, String giftId) {
        JsonObject list = lists.get(platform);
        if (list != null) {
            for (com.google.gson.JsonElement gift : list.getAsJsonArray("gifts")) {
                if (gift.getAsJsonObject().get("giftid").getAsString().equals(giftId)) {
                    return gift.getAsJsonObject().get("amount").getAsLong();
                }
            }
        }
        return -1;
    }

    /** Turns on a switch of the gift's (its property, as occupy or battle: 1) in the list of platform. */
    public synchronized void setSwitch(int platform, String giftId, String name) {
        for (com.google.gson.JsonElement gift : lists.get(platform).getAsJsonArray("gifts")) {
            JsonObject o = gift.getAsJsonObject();
            if (o.get("giftid").getAsString().equals(giftId)) {
                if (!o.has("property")) {
                    o.add("property", new JsonObject());
                }
                o.getAsJsonObject("property").addProperty(name, 1);
            }
        }
        versions.merge(platform, 1, Integer::sum);
    }

    /** The list of a platform's panel, made (empty, version 0) when it has none. */
    private synchronized JsonObject panel(int platform) {
        versions.putIfAbsent(platform, 0);
        return lists.computeIfAbsent(platform, k -> {
            JsonObject l = new JsonObject();
            l.add("category", new JsonArray());
            l.add("gifts", new JsonArray());
            return l;
        });
    }

    /** Puts a gift of price coins into the category of the list of platform (both made as needed). */
    public synchronized void addGift(int platform, String categoryId, String giftId, String name, long price) {
        addGift(platform, categoryId, giftId, name, price, 1);
    }

    /** A gift of a type (1 a gift, 2 a red packet) in the list of a platform. */
    public synchronized void addGift(int platform, String categoryId, String giftId, String name, long price, int type) {
        JsonObject list = panel(platform);
        JsonObject category = null;
        for (com.google.gson.JsonElement c : list.getAsJsonArray("category")) {
            if (categoryId.equals(c.getAsJsonObject().get("category_id").getAsString())) {
                category = c.getAsJsonObject();
            }
        }
        if (category == null) {
            category = new JsonObject();
            category.addProperty("category_id", categoryId);
            category.addProperty("name", categoryId);
            category.add("gift", new JsonArray());
            list.getAsJsonArray("category").add(category);
        }
        category.getAsJsonArray("gift").add(giftId);
        JsonObject gift = new JsonObject();
        gift.addProperty("giftid", giftId);
        gift.addProperty("giftname", name);
        gift.addProperty("amount", price);
        gift.addProperty("type", type);
        list.getAsJsonArray("gifts").add(gift);
        versions.merge(platform, 1, Integer::sum);
    }
}
