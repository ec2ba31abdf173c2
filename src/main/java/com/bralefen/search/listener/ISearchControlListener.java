package com.bralefen.search.listener;

/**
 * Lets a search result page switch the result tab or search again by a label.
 */
public interface ISearchControlListener {
    void selectPage(int index);

    void searchByLabel(String query, boolean isLabelSuggest);
}
