package com.bralefen.bean.feed;

import com.bralefen.main.home.bean.CardInfo;
import com.lidroid.xutils.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cards (banners) configured for one position (HOME.CARD_LIST, CARD_HOST /card/getCards).
 */
public class CardBean extends BaseBean {
    public ArrayList<CardInfo> cards = new ArrayList<>();
    public String tag;
    public String label;

    /**
     * Reads the "cards" array of a response's data; cards that are not objects are skipped.
     */
    public static class CardBeanParser implements IParser<CardBean> {
        @Override
        public CardBean parse(JSONObject jsonObject) {
            CardBean bean = new CardBean();
            if (jsonObject != null) {
                bean.tag = jsonObject.optString("tag");
                bean.label = jsonObject.optString("label");
            }
            JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("cards");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CardInfo card = CardInfo.fromJson(array.optJSONObject(i));
                    if (card != null) {
                        bean.cards.add(card);
                    }
                }
            }
            return bean;
        }
    }
}
