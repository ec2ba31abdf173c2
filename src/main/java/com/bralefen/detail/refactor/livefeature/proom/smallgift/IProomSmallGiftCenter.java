package com.bralefen.detail.refactor.livefeature.proom.smallgift;

/**
 * What a party room hands the small-gift flight: the layer the gifts fly in (getGiftContainer) and the seat of a user (getVideoCover, by uid;
 * null when the user has no seat on screen).
 */
public interface IProomSmallGiftCenter {
    IProomSmallGiftContainer getGiftContainer();

    IProomVideoCover getVideoCover(String uid);
}
