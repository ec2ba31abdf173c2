package com.bralefen.search.listener;

/**
 * Told when a word of the search history is clicked.
 */
public interface ISearchHistoryListener {
    void onHistoryItemClick(String keyword);
}
