package com.bralefen.livespan.lib.base;

import android.util.SparseArray;

/**
 * The data one span kind draws from, by key: 66 the author (AuchorBean), 67 the knight badge,
 * 68 the location, 69 the gift icon, 70 the greeted user, 71 the new-user chat event, 72 the
 * follow guide.
 */
public class SpanBean {

    private final SparseArray<Object> data = new SparseArray<>();

    public void setData(int key, Object value) {
        data.put(key, value);
    }

    public Object getData(int key) {
        return data.get(key);
    }
}
