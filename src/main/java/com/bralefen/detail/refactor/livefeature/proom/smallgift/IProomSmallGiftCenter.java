package com.bralefen.detail.refactor.livefeature.proom.smallgift;

/**
 * What a party room hands the small-gift flight: the layer the gifts fly in (L) and the seat of a user (q, by uid;
 * null when the user has no seat on screen).
 */
public interface IProomSmallGiftCenter {
    IProomSmallGiftContainer L();

    IProomVideoCover q(String uid);
}
