/*
 * Callbacks a tab page receives for selection, visibility and refresh, plus a count query.
 */
package com.bralefen.main;

public interface TabFragListener {
    void onSelectChanged(boolean isSelected);
    void onVisibleChanged(boolean isVisible);
    void onRefresh();
    int getCount();
}
