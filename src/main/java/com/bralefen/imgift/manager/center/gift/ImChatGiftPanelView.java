package com.bralefen.imgift.manager.center.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.giftnew.manager.center.gift.GiftPanelView;
import com.bralefen.giftnew.observer.GiftEvent;

/**
 * The private chat's gift grid: the room's grid (GiftPanelView) under the names the chat's panel
 * manager calls, telling its listener of a gift picked or unpicked. A private chat has no repeat
 * sending: the gift repeated is the one selected, in the number selected.
 */
public class ImChatGiftPanelView extends GiftPanelView {

    public interface GiftSelectListener {
        void onBattleGiftClick(GiftModel giftModel, int position);

        void onTopbarClick();

        void onGiftUnselected();

        void onGiftSelected(GiftModel giftModel);
    }

    private GiftSelectListener listener;

    public ImChatGiftPanelView(Context context) {
        this(context, null);
    }

    public ImChatGiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftSelectListener(final GiftSelectListener listener) {
        this.listener = listener;
        setGiftSelectListener(new GiftPanelView.GiftSelectListener() {
            @Override
            public void onSelectGift(GiftModel giftModel) {
                listener.onGiftSelected(giftModel);
            }

            @Override
            public void onGiftH5Click(GiftModel giftModel) {
            }

            @Override
            public void onUnselectGift() {
                listener.onGiftUnselected();
            }

            @Override
            public void onBattleGiftClick(GiftModel gift, int ver) {
                listener.onBattleGiftClick(gift, ver);
            }
        });
    }

    /** Drops the highlight; with notify, the listener hears that no gift is picked. */
    public void unselectGift(boolean notify) {
        onGiftEvent(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SELECT_GIFT_BEAN, "unselectGift", null));
        if (notify && listener != null) {
            listener.onGiftUnselected();
        }
    }

    /** Empties the grid before a switch of list (the chat's manager hands no list: it loads again). */
    public void setData(GiftListBean bean, boolean combo) {
        onGiftEvent(GiftEvent.create(GiftEvent.TYPE.RESET_GIFT_DATA, "setData"));
    }

    public void switchPlatform(int giftType, boolean combo) {
        onGiftEvent(GiftEvent.createWithPayload(GiftEvent.TYPE.SWITCH_PLATFORM, "switchPlatform", giftType));
        onShow();
    }

    /** Loads the list of the panel's platform, handing it to callBack too. */
    public void getGiftList(GiftManagerCache.GetGiftListBeanCallBack callBack) {
        setGiftListCallBack(callBack);
        loadGiftList();
    }

    public void refreshGiftItems() {
        notifyDataChanged();
    }

    public void checkPkGiftState() {
        refreshPkFreeGift();
    }

    public GiftModel getRepeatGiftModel() {
        return getSelectedGift();
    }

    public int getRepeatCount() {
        return getSelectedNum();
    }

    public void onHide() {
        onDismiss();
    }

    public void destroy() {
        onDestroy();
    }
}
