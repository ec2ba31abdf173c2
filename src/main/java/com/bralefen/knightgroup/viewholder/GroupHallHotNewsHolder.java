/*
 * Lists each news entry as one row holding its content, followed by two spaces and its time when a
 * time is present. Each row opens the entry's group. Null or empty data hides the section through
 * clearRows.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.GroupHallNews;
import com.bralefen.knightgroup.bean.KnightNews;

/**
 * The hall's group events, newest first as the server sends them; an event opens its group.
 */
public class GroupHallHotNewsHolder extends GroupHallSectionHolder {

    public static GroupHallHotNewsHolder create(ViewGroup parent, String liveId) {
        return new GroupHallHotNewsHolder(inflate(parent), liveId);
    }

    private GroupHallHotNewsHolder(View itemView, String liveId) {
        super(itemView, liveId, R.string.knight_hall_news);
    }

    public void bind(GroupHallNews news) {
        clearRows(news != null && news.hasData());
        if (news == null || !news.hasData()) {
            return;
        }
        for (KnightNews item : news.newsList) {
            // For example, content "X joined" with time "12:00" shows "X joined  12:00", while a
            // null time shows only the content.
            addRow(item.time == null ? item.content : item.content + "  " + item.time, v -> openGroup(item.clubId));
        }
    }
}
