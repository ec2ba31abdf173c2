// Stand-in for the 360 map SDK's place Search: no map service here, so a search finds nothing; the listener is told
// so with an empty result.
package com.qihu.mobile.lbs.search;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Search {
    public interface SearchListener {
        void onSearchResult(List<Object> results, int code);
    }

    private final SearchListener listener;

    public Search(Context context, SearchListener listener) {
        this.listener = listener;
    }

    public static boolean init(Context context) {
        return true;
    }

    public void setLocation(double latitude, double longitude) {
    }

    public void setCityName(String city) {
    }

    public void cancelSearch() {
    }

    public void searchNearby(String keyword, double latitude, double longitude, int radius, int page, int lines, Map<String, String> params) {
        if (listener != null) listener.onSearchResult(Collections.emptyList(), 0);
    }
}
