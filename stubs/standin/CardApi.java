/*
 * Stand-in for the app's card (banner) endpoint (not the real service): the cards put up for each
 * position of a page (a title, a picture and the page it opens), in the order put up (/Home/cardList
 * and the card host's /card/getCards), and a page's
 * banners with the page's own setting (its title, text and button: /banner/page). The real
 * service's cards are set up by its operators; tests put them up with add and setting.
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
    /** position: the page's setting. */
    private final Map<String, JsonObject> settings = new HashMap<>();

    static CardApi register(StandIns s) {
        CardApi c = new CardApi();
        Api.Endpoint cardList = req -> {
            JsonObject data = new JsonObject();
            data.add("cards", c.list(s, req.get("position")));
            data.addProperty("tag", req.get("position"));
            return data;
        };
        s.api.on(HttpConstant.HOME.CARD_LIST, cardList);
        s.api.on(HttpConstant.SCHEME + HttpConstant.CARD_HOST + "/card/getCards", cardList);
        s.api.on(HttpConstant.SCHEME + HttpConstant.API_HOST + "/banner/page", req -> {
            JsonObject data = new JsonObject();
            data.add("cards", c.list(s, req.get("position")));
            synchronized (c) {
                JsonObject setting = c.settings.get(req.get("position"));
                if (setting != null) {
                    data.add("setting", setting.deepCopy());
                }
            }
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

    synchronized JsonArray list(StandIns s, String position) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards.getOrDefault(position, new ArrayList<>())) {
            JsonObject shown = card.deepCopy();
            shown.addProperty("image", State.url(s.api.base(), shown.get("image").getAsString()));
            list.add(shown);
        }
        return list;
    }

    /** Sets a page's own setting: its title and text, and its button's text and target. */
    public synchronized void setting(String position, String title, String content, String buttonText, String buttonUrl) {
        JsonObject setting = new JsonObject();
        setting.addProperty("title", title);
        setting.addProperty("content", content);
        setting.addProperty("button_text", buttonText);
        setting.addProperty("button_url", buttonUrl);
        settings.put(position, setting);
    }
}
