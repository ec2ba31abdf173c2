/*
 * Picks the view that should play an item's animation, or null when none can.
 */
package com.bralefen.gift.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 找到，当前动画是否可以执行
 */
public class AnimtorStrategy<T> {

    List<AnimViewInterface<T>> viewList = new ArrayList<>();

    public AnimtorStrategy(List<AnimViewInterface<T>> viewList) {
        this.viewList = viewList;
    }

    /**
     * 找到、或者判断可用，
     * （1）假如有view正在执行，不论如何都不会执行下一个动画。
     * （2）view是否可用，来判断是否执行动画。
     */
    public  AnimViewInterface findAvailableView(T item) {

        AnimViewInterface availableView = null;

        // Any view in CONSUMEING status stops the search with null; otherwise the last view in
        // list order that accepts the item wins, e.g. views A and B both accepting gives B.
        for (AnimViewInterface<T> view : viewList) {

            if (view.getStatus() == AnimViewStatus.CONSUMEING) {
                availableView = null;
                break;
            }

            if (view.accepts(item)) {
                availableView = view;
            }
        }
        return availableView;
    }
}
