package com.bralefen.detail.refactor.livefeature;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.finder.event.LiveRoomCommonEventData;

/**
 * The layer of an anchor's own live (the room a viewer watches outside party rooms, where PKs
 * happen), under LivePortVideo: the gift panel for the anchor, the portrait pass and the views a
 * cleared screen gives back.
 */
public class LivePKBase extends LiveBase {

    /** The gift button (actionPresentGift): the panel opens for the room's anchor, on the room's gift platform. */
    @Override
    public void onTitleChanged(String giftNumbers) {
        if (giftView == null || anchorBean == null) {
            return;
        }
        giftView.setAuthor(anchorBean);
        if (liveStateBean != null) {
            giftView.setGiftPlatform(liveStateBean.getGiftPlatform());
        }
        if (playView != null) {
            LiveRoomCommonEventData data = playView.getCommonEventData();
            if (data != null) {
                giftView.setEventData(data);
            }
        }
        giftView.show();
    }

    /** The base portrait pass: the play view leaves landscape, in the layout type the subclass chose. */
    public void applyPortraitLayout() {
        if (playView != null) {
            playView.switchLandscape(false);
        }
    }

    /** Gives back what clearing or hiding the screen hid here: the buff. */
    protected void restoreScreenViews() {
        if (buffGiftManager != null) {
            buffGiftManager.setBuffVisible(true);
        }
    }

    // LiveBase declares these hooks but never calls them: the room is set up in setRootLayout and
    // initData(LiveStateBean), its gifts are played by the gift group, and it is released in release2.
    @Override
    protected void showGiftAnimation(ChatGift data) {
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseData() {
    }
}
