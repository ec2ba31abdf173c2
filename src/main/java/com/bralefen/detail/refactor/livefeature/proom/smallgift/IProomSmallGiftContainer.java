package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftView;

/**
 * The layer of a party room that holds the small gifts while they fly to a seat.
 */
public interface IProomSmallGiftContainer {
    void addGiftView(ProomSmallGiftView view);

    void clear();
}
