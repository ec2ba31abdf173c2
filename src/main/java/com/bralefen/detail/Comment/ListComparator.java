package com.bralefen.detail.Comment;

import com.bralefen.bean.AuchorBean;

import java.util.Comparator;

/**
 * Orders a room's audience list: higher user level first; equal levels by experience, higher
 * first. Nulls go last.
 */
public class ListComparator implements Comparator<AuchorBean> {
    @Override
    public int compare(AuchorBean a, AuchorBean b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        if (a.level != b.level) {
            return a.level > b.level ? -1 : 1;
        }
        return Long.compare(b.exp, a.exp);
    }
}
