/*
 * Orders push messages by weight in ascending order. PushPopWindowBean and
 * PushNewUserWatchLiveNewBean supply their weight; any other object counts as 0.
 */
package com.bralefen.snackbar;

import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.push.bean.PushPopWindowBean;

import java.util.Comparator;

public class SnackbarComparator implements Comparator {
    public SnackbarComparator() {
    }

    private int getWeight(Object param) {
        return param instanceof PushPopWindowBean ? ((PushPopWindowBean) param).weight : (param instanceof PushNewUserWatchLiveNewBean ? ((PushNewUserWatchLiveNewBean) param).weight : 0);
    }

    public int compare(Object res1, Object res2) {
        // If either argument is null, the two compare as equal.
        if (res1 != null && res2 != null) {
            int widget1 = this.getWeight(res1);
            int widget2 = this.getWeight(res2);
            return widget1 > widget2 ? 1 : (widget1 < widget2 ? -1 : 0);
        } else {
            return 0;
        }
    }
}
