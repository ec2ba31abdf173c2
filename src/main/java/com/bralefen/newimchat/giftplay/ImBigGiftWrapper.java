package com.bralefen.newimchat.giftplay;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.views.VoteSurface;

/**
 * The room's big-gift player as the private chat's gift preview uses it: no broadcast bar, gifts
 * queued one by one; the preview stops the playing effect and empties the queue when a repeat
 * gift takes over.
 */
public class ImBigGiftWrapper extends BigGiftWrapper {
    private final LeftGiftAnimView leftGiftView;

    public ImBigGiftWrapper(BigGiftView bigGiftView, VoteSurface voteSurface, LeftGiftAnimView leftGiftView) {
        super(bigGiftView, null, voteSurface, leftGiftView);
        this.leftGiftView = leftGiftView;
    }

    public void addGift(ChatGift gift) {
        addChatGift2(gift);
    }

    /** Stops the big gift that is playing. */
    public void stopEffectGift() {
        resetState();
    }

    public void clearGiftQueue() {
        clearGifts();
    }

    /** Hides the small gift's animation at the side. */
    public void hideNormalGift() {
        if (leftGiftView != null) {
            leftGiftView.resetTranslation();
        }
    }

    public void destroy() {
        release();
    }
}
