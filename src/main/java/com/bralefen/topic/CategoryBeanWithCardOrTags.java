package com.bralefen.topic;

import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.topic.model.category.CategoryBean;

import java.util.List;

/**
 * The first page of a topic list: its feeds (categoryBean) and the cards put up for the topic's
 * banner position (cards); either may be null when its request failed or it has none.
 */
public class CategoryBeanWithCardOrTags {
    public final CategoryBean categoryBean;
    public final List<CardInfo> cards;

    public CategoryBeanWithCardOrTags(CategoryBean categoryBean, List<CardInfo> cards) {
        this.categoryBean = categoryBean;
        this.cards = cards;
    }
}
