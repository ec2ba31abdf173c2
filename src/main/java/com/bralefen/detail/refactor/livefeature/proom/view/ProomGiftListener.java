package com.bralefen.detail.refactor.livefeature.proom.view;

import com.bralefen.bean.AuchorBean;

/**
 * Told by the room's gift animations when a gift is shown, so a party room can fly its icon to the receiver's seat.
 * type is where it was shown: 1 the left (small) gift row, 2 the big gift animation.
 */
public interface ProomGiftListener {
    void onGiftShown(AuchorBean receiver, String icon, int type);
}
