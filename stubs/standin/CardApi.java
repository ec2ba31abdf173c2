/*
 * Stand-in for the app's card (banner) endpoint (not the real service): the cards put up for each
 * position of a page (a title, a picture and the page it opens), in the order put up. The real
 * service's cards are set up by its operators; tests put them up with add.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CardApi {
    /** position: its cards. */
    private final Map<String, List<JsonObject>> cards = new HashMap<>();

    static CardApi register(StandIns s) {
        CardApi c = new CardApi();
        s.api.on(HttpConstant.HOME.CARD_LIST, req -> {
            JsonArray list = new JsonArray();
            synchronized (c) {
                for (JsonObject card : c.cards.getOrDefault(req.get("position"), new ArrayList<>())) {
                    JsonObject shown = card.deepCopy();
                    shown.addProperty("image", State.url(s.api.base(), shown.get("image").getAsString()));
                    list.add(shown);
                }
            }
            JsonObject data = new JsonObject();
            data.add("cards", list);
            data.addProperty("tag", req.get("position"));
            return data;
        });
        return c;
    }

    /** Puts up a card at a position: its title, picture (a path on this server or a URL) and target. */
    public synchronized void add(String position, String title, String image, String target) {
        JsonObject card = new JsonObject();
        card.addProperty("type", 1);
        card.addProperty("title", title);
        card.addProperty("image", image);
        card.addProperty("target", target);
        cards.computeIfAbsent(position, k -> new ArrayList<>()).add(card);
    }
}
