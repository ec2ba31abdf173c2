/*
 * Wraps one FocusData. isEmpty is true for null data, a null feed list or zero feeds, while
 * getFollowings needs non-null data.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import com.bralefen.bean.feed.FocusData;

public class MyCollectProomDataLoader$ExploreFocusDataWrapper {

    private FocusData focusData;

    public FocusData getFocusData() {
        return focusData;
    }

    public int getFollowings() {
        return focusData.followings;
    }

    public boolean isEmpty() {
        return focusData == null || focusData.feeds == null || focusData.feeds.size() == 0;
    }
}
