package com.bralefen.search.listener;

/**
 * Told when a word of the search history is clicked, or when the history is to be cleared or one
 * word of it deleted.
 */
public interface ISearchHistoryListener {
    void onHistoryItemClick(String keyword);

    void onClearAllHistory();

    void onDeleteHistory(String keyword);
}
