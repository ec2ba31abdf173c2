/*
 * Stand-in for the app's gift list endpoint (not the real service): one list a panel (platform),
 * each under a version that changes with each change of the list. A request that sends the
 * version held is answered with the version alone. Sending a gift of a list (/Wallet/sendGift, an
 * address this build adds: the first commit names none) takes its price times num from the
 * sender's coins (noble beans with payType 804), refused with errno 2202 when they don't reach, and
 * answers the balance left.
 * A room's one-tap (fast) gift (/Activity/fastGift): the cheapest gift of the room's panel (platform
 * 1), with its page. The external gift sequence's send (/j/OutlayGift/send: the task is a gift of
 * that panel, sent to the author free while the user has free sends of it, else for its price) and
 * a free send added (/j/OutlayGift/addFreeNum, answered with the room).
 */
package standin;

import com.bralefen.detail.gift.GiftBaseCache;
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

    static GiftApi register(StandIns s) {
        GiftApi g = new GiftApi();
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
        return g;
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

    /** Puts a gift of price coins into the category of the list of platform (both made as needed). */
    public synchronized void addGift(int platform, String categoryId, String giftId, String name, long price) {
        addGift(platform, categoryId, giftId, name, price, 1);
    }

    /** A gift of a type (1 a gift, 2 a red packet) in the list of a platform. */
    public synchronized void addGift(int platform, String categoryId, String giftId, String name, long price, int type) {
        JsonObject list = lists.computeIfAbsent(platform, k -> {
            JsonObject l = new JsonObject();
            l.add("category", new JsonArray());
            l.add("gifts", new JsonArray());
            return l;
        });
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
