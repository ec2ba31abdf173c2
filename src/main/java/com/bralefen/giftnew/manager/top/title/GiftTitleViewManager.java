/*
 * Keeps the state of the gift title panel, namely the selected gift, its wanted visibility, feed
 * id and author uid, and turns gift events from the subject into calls on GiftTitleView. Selecting
 * a gift hides the panel, then either shows its default title at once or starts
 * GiftTitleManager.loadTitle, whose result returns as a SHOW_GIFT_TITLE_DESC_PICTORIAL event and
 * is shown only if it still matches the selected gift. attachSubject must run before events
 * arrive, and detach removes the observer and cancels the pending request.
 */
package com.bralefen.giftnew.manager.top.title;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPictorialTitleBean;
import com.bralefen.giftnew.data.GiftTitleData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

public class GiftTitleViewManager implements GiftEventObserver {

    private GiftEventSubject subject;

    /**
     * Replaced as a whole by resetData, which also clears the feedId and authorUid used by the
     * title link.
     */
    private GiftTitleData titleData = new GiftTitleData();

    private GiftTitleView titleView;

    public GiftTitleViewManager(GiftTitleView view) {
        this.titleView = view;
    }

    /**
     * Scrolls the description back to the top and reapplies the stored visibility to the view.
     */
    private void refresh() {
        if (titleView != null) {
            titleView.scrollToTop();
        }
        if (titleData != null) {
            setViewVisibility(titleData.visibility);
        }
    }

    /**
     * Counts the view as gone when there is none or its Activity is finishing; showPictorialTitle
     * then does nothing.
     */
    private boolean isViewGone() {
        if (titleView == null) {
            return true;
        }
        return titleView.isActivityFinishing();
    }

    private void loadGiftTitle(GiftModel data) {
        // get_title is "1" for a title gift and "0" otherwise; the subject is read from the view,
        // where setEventSubject stored it.
        GiftTitleManager.getInstance().loadTitle(data.giftname, data.giftid, data.isTitleGift() ? "1" : "0", titleView.getEventSubject());
    }

    private void loadTitleForGift() {
        if (titleData == null || titleData.giftModel == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        // Gifts whose getExtra is false show the default title at once without any request.
        if (titleData.giftModel.getExtra()) {
            loadGiftTitle(titleData.giftModel);
        } else {
            showDefaultTitle();
        }
    }
    
    private void resetData() {
        titleData = new GiftTitleData();
    }

    private void setViewVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    private void showPictorialTitle(GiftPictorialTitleBean bean) {
        if (isViewGone()) {
            return;
        }
        if (titleData == null) {
            return;
        }
        GiftModel giftModel = titleData.giftModel;
        if (giftModel != null) {
            String title = giftModel.giftname;
            String desc = giftModel.getGiftDesc();
            String link = titleData.giftModel.getGiftDescUrl();
            // Marks the panel visible; applyTitle pushes that to the view and then fills in the
            // content.
            titleData.visibility = View.VISIBLE;
            applyTitle(bean, title, desc, link);
        }
    }

    private void applyTitle(GiftPictorialTitleBean bean, String title, String desc, String link) {
        if (titleView == null) {
            return;
        }
        setViewVisibility(titleData.visibility);
        titleView.showTitle(bean, title, desc, link);
    }


    public void detach() {
        if (subject != null) {
            subject.removeObserver(this);
        }
        GiftTitleManager.getInstance().cancelRequest();
    }

    public GiftTitleData getTitleData() {
        return titleData;
    }

    public void attachSubject(GiftEventSubject subject) {
        this.subject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SELECTED_GIFT_UPDATE_TOP: {
                Object object = event.payload;
                if (object instanceof GiftModel) {
                    GiftModel model = (GiftModel) object;
                    if (model != null) {
                        // The real gift model is stored and the panel is hidden before any
                        // loading, so the previous gift's title doesn't remain; lucky bag and
                        // progress gifts stay hidden.
                        titleData.giftModel = model.getRealGiftModel();
                        titleData.visibility = View.GONE;
                        refresh();
                        if (!titleData.giftModel.isLuckyBagGift() && !titleData.giftModel.isProgressGift()) {
                            loadTitleForGift();
                        }
                    }
                }
                break;
            }
            case UNSELECT_GIFT_UPDATE_TOP:
                titleData.giftModel = null;
                titleData.visibility = View.GONE;
                refresh();
                break;
            case SHOW_GIFT_TITLE_DESC_PICTORIAL: {
                Object object = event.payload;
                if (object instanceof GiftPictorialTitleBean) {
                    GiftPictorialTitleBean bean = (GiftPictorialTitleBean) object;
                    GiftModel giftModel = titleData.giftModel;
                    // Results for a gift that is no longer selected are dropped.
                    if (giftModel != null && TextUtils.equals(giftModel.giftid, bean.giftid)) {
                        showPictorialTitle(bean);
                    }
                }
                break;
            }
            case UPDATE_GIFT_PICTORIAL: {
                Object object = event.payload;
                if (object instanceof GiftPictorialTitleBean) {
                    GiftPictorialTitleBean bean = (GiftPictorialTitleBean) object;
                }
                break;
            }
            // Among others, GiftTitleView sends this after opening a receiver's live room or
            // profile.
            case HIDE_GIFT_VIEW:
                titleData.visibility = View.GONE;
                refresh();
                break;
            case RESET_GIFT_DATA:
                resetData();
                break;
            case SET_FEED_ID: {
                Object object = event.payload;
                if (object instanceof String) {
                    titleData.feedId = (String) object;
                }
                break;
            }
            case SET_LIVE_AUTHOR: {
                Object object = event.payload;
                if (object instanceof AuchorBean) {
                    AuchorBean anchor = (AuchorBean) object;
                    // The author's uid is kept for the title link opened from the view.
                    titleData.authorUid = anchor.getUid();
                }
                break;
            }
        }
    }

    /**
     * Shows the gift's own name, description and link with no pictorial data, so the title bar
     * stays hidden.
     */
    public void showDefaultTitle() {
        showPictorialTitle(null);
    }
}
