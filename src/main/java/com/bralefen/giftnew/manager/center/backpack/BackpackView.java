package com.bralefen.giftnew.manager.center.backpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.center.backpack.panel.BackpackPanelManager;
import com.bralefen.giftnew.manager.center.backpack.panel.BackpackPanelView;
import com.bralefen.giftnew.manager.center.backpack.search.BackpackSearchView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;

/**
 * The backpack page of the gift panel: it holds the backpack's panel (BackpackPanelView, whose
 * BackpackPanelManager loads the items held, WALLET.BACKPACK_LIST, and uses the picked one) and,
 * when an item is paid for another user, the user search (BackpackSearchView). The room's gift
 * panel hands it the receivers and its events.
 */
public class BackpackView extends FrameLayout {

    /**
     * The room's answer to the backpack: an item was used (its icon flies from the given view),
     * or the panel is to close. Rooms override onUse or onBackpackUse; the backpack calls onUse.
     */
    public interface BackpackUseListener {
        void dismiss();

        default void onUse(BackpackItem item, View view) {
            onBackpackUse(item, view);
        }

        default void onBackpackUse(BackpackItem item, View view) {
        }
    }

    private final BackpackPanelView panelView;
    private BackpackSearchView searchView;
    private GiftEventSubject eventSubject;
    private BackpackUseListener useListener;

    public BackpackView(Context context) {
        this(context, null);
    }

    public BackpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelView = (BackpackPanelView) LayoutInflater.from(context).inflate(R.layout.gift_backpack_panel, this, false);
        addView(panelView);
        panelView.getManager().setShowSearchListener(this::showSearch);
    }

    public BackpackPanelManager getPanelManager() {
        return panelView.getManager();
    }

    public void setEventSubject(GiftEventSubject subject) {
        eventSubject = subject;
        panelView.setEventSubject(subject);
    }

    public void setBackpackUseListener(BackpackUseListener listener) {
        this.useListener = listener;
    }

    /** The item to show picked when the items are loaded. */
    public void setSelectedItem(BackpackItem item) {
        panelView.getManager().onGiftEvent(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECT_BACKPACK_ITEM, "backpack_select", item));
    }

    public void setBackpackShowing(boolean showing) {
        setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void onOpen() {
        setBackpackShowing(true);
        refreshData();
    }

    public void onDismiss() {
        setBackpackShowing(false);
        hideSearch();
        panelView.onDismiss();
    }

    public void refreshData() {
        panelView.load();
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    public void updateFollowStatus(HashMap<String, Boolean> states) {
        if (states != null) {
            panelView.getManager().updateAuthorSelection(states);
        }
    }

    public void setMultipkAuthorData(AuchorBean author, MultipkGiftAuthorData data) {
        panelView.getManager().updateMultipkSelection(author, data);
    }

    /** The party room's seats as the backpack's receivers, with author (or none) picked. */
    public void setProomAuthorData(AuchorBean author, ProomGiftAuthorData data) {
        if (data != null) {
            panelView.getManager().updateProomSelection(author, data);
        }
    }

    /** The two sides of a link PK as the backpack's receivers. */
    public void setPkAuthorData(PKGiftAuthorData data) {
        panelView.getManager().updatePkSelection(data);
    }

    /** The search for whom the picked item is paid; the user picked there becomes the pay-for receiver. */
    private void showSearch() {
        if (searchView == null) {
            searchView = (BackpackSearchView) LayoutInflater.from(getContext()).inflate(R.layout.gift_backpack_search, this, false);
            searchView.initView(getContext());
            searchView.callBack = new BackpackSearchView.CallBack() {
                @Override
                public void onUserSelected(AuchorBean bean) {
                    panelView.setPayForAuthor(bean);
                    hideSearch();
                }

                @Override
                public void onBackPressed() {
                    hideSearch();
                }
            };
            addView(searchView);
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.refresh();
        if (eventSubject != null) {
            eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_BACKPACK_SEARCH, "backpack_search", true));
        }
    }

    private void hideSearch() {
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.GONE);
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_BACKPACK_SEARCH, "backpack_search", false));
            }
        }
    }

    public void release() {
        panelView.release();
        useListener = null;
    }
}
