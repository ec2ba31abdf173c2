/*
 * Stand-in for the app's gift list endpoint (not the real service): one list a panel (platform),
 * each under a version that changes with each change of the list. A request that sends the
 * version held is answered with the version alone. Sending a gift of a list (/Wallet/sendGift, an
 * address this build adds: the first commit names none) takes its price times num from the
 * sender's coins, refused with errno 2202 when they don't reach, and answers the balance left.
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
            long balance;
            synchronized (s.state) {
                balance = s.state.balances.getOrDefault(u.uid, 0L);
                if (balance < price * num) {
                    throw new Api.ApiError(2202, "余额不足");
                }
                balance -= price * num;
                s.state.balances.put(u.uid, balance);
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", balance);
            return data;
        });
        return g;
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

    /** Puts a gift of price coins into the category of the list of platform (both made as needed). */
    public synchronized void addGift(int platform, String categoryId, String giftId, String name, long price) {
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
        gift.addProperty("type", 1);
        list.getAsJsonArray("gifts").add(gift);
        versions.merge(platform, 1, Integer::sum);
    }
}
