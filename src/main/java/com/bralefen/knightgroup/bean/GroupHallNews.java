/*
 * The event list as a hall section. A null or empty list counts as nothing to show.
 */
package com.bralefen.knightgroup.bean;

import java.util.List;

/**
 * The hall's section of group events.
 */
public class GroupHallNews implements GroupHallBase {
    public List<KnightNews> newsList;

    public GroupHallNews(List<KnightNews> newsList) {
        this.newsList = newsList;
    }

    @Override
    public boolean hasData() {
        return newsList != null && !newsList.isEmpty();
    }
}
