package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.graphics.Rect;

import com.bralefen.bean.chat.ChatGift;

/**
 * A party-room seat as the small-gift flight sees it: where its video cover lies on screen, its size and visibility,
 * and the gift that has landed on it.
 */
public interface IProomVideoCover {
    Rect getCoverRect();

    int getWidth();

    int getHeight();

    int getVisibility();

    void onGiftReceived(ChatGift gift);
}
