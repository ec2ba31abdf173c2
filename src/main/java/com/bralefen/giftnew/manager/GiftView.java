package com.bralefen.giftnew.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.buff.BuffRoomEffectBean;
import com.bralefen.detail.gift.GetLinkMembersListener;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftViewListener;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.manager.top.emperor.EmperorAuthor;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The room's gift panel. It hands the room's settings (platform, receiver, source, feed) to its
 * GiftViewManager, which binds the panel's views (gift grid, top, left and bottom views, backpack)
 * to the room's event subject, shows and hides the panel (telling the room's OnGiftCallBack and the
 * web layer) and opens its backpack page; it keeps the room pager from swiping while a drag runs in
 * the panel.
 */
public class GiftView extends RelativeLayout implements GiftEventObserver {

    private static final String POPUP_TAG = "gift";

    private BackpackView backpackView;
    private LiveVirtualImageView virtualImageView;
    private GiftEventSubject eventSubject;
    private OnGiftCallBack giftCallBack;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private GetLinkMembersListener linkMembersListener;
    private PopupViewObserver popupObserver;
    private ScrollController scrollController;
    private LiveRoomCommonEventData eventData;
    private AuchorBean author;
    private int platform;
    private String platformName;
    private String giftVersion;
    private String feedId;
    private int source;
    private long giftCount;
    private boolean faceUNeedMult;
    private boolean faceUNeedMix;
    private final HashMap<String, Boolean> micStates = new HashMap<>();
    private ProomAuthorSelectListener proomAuthorListener;
    private GiftManagerCache.GetGiftListBeanCallBack giftListCallBack;
    private boolean initState = true;
    /** Binds the panel's own views (the gift grid, top, left and bottom views) and runs the gift selection and sending. */
    private final GiftViewManager manager = new GiftViewManager();

    /** Handed to whoever sends a gift outside the panel: the panel then shows the new balance. */
    private final GiftSendListener sendListener = new GiftSendListener() {
        @Override
        public void onSendGiftSuccess() {
            dispatch(GiftEvent.create(GiftEvent.TYPE.UPDATE_ACCOUNT, "sendListener"));
        }
    };

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gift_view, this, true);
        backpackView = (BackpackView) findViewById(R.id.avw);
        virtualImageView = (LiveVirtualImageView) findViewById(R.id.az6);
        setVisibility(View.INVISIBLE);
        manager.bindView(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        manager.registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        manager.unregisterEventBus();
        super.onDetachedFromWindow();
    }

    private void dispatch(GiftEvent event) {
        if (eventSubject != null) {
            eventSubject.dispatch(event);
        }
    }

    public void setGiftEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
        manager.bindEventSubject(subject);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case CLICK_CLOSE_BACKPACK:
                backpackView.onDismiss();
                break;
            case PROOM_SELECT_USER:
                if (proomAuthorListener != null && event.payload instanceof AuchorBean) {
                    proomAuthorListener.selectAuthor((AuchorBean) event.payload);
                }
                break;
            case PROOM_CLEAR_SELECT:
                // Without a payload the whole selection is cleared, with one only that user.
                if (proomAuthorListener != null) {
                    if (event.payload instanceof AuchorBean) {
                        proomAuthorListener.unselectAuthor((AuchorBean) event.payload);
                    } else {
                        proomAuthorListener.clearSelect();
                    }
                }
                break;
            default:
                break;
        }
    }

    public GiftSendListener getSendListener() {
        return sendListener;
    }

    public void setLinkMembersListener(GetLinkMembersListener listener) {
        this.linkMembersListener = listener;
    }

    public void setGiftCallBack(OnGiftCallBack callBack) {
        this.giftCallBack = callBack;
        manager.setGiftCallBack(callBack);
    }

    public void setGiftCallback(OnGiftCallBack callBack) {
        setGiftCallBack(callBack);
    }

    public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
        backpackView.setBackpackUseListener(listener);
    }

    public void setBackpackListener(BackpackView.BackpackUseListener listener) {
        setBackpackUseListener(listener);
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
        manager.setInvisibleCallBack(callBack);
    }

    /** The room's web layer, told when the panel opens and closes. */
    public void setH5Group(PopupViewObserver observer) {
        this.popupObserver = observer;
        manager.setPopupObserver(observer);
    }

    public void setH5WatchGroup(PopupViewObserver observer) {
        setH5Group(observer);
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
        manager.setScrollController(scrollController);
    }

    public void setEventData(LiveRoomCommonEventData data) {
        this.eventData = data;
        manager.setLiveRoomCommonEventData(data);
    }

    public void setFaceUSetting(boolean needMult, boolean needMix) {
        this.faceUNeedMult = needMult;
        this.faceUNeedMix = needMix;
    }

    public void setExtraTitle(GiftExtraTitleBean extraTitle) {
        manager.setExtraTitle(extraTitle);
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
        manager.setAnchorBean(author);
    }

    /** The party room's owner as the panel's anchor; the receivers are the room's seats. */
    public void setLiveAuthor(AuchorBean author) {
        this.author = author;
        manager.setLiveAuthor(author);
    }

    /** The party room and its feed, for the gifts sent from the panel. */
    public void setProomAndFeedId(String proomId, String feedId) {
        this.feedId = feedId;
        manager.setProomAndFeedId(proomId, feedId);
    }

    /**
     * The party room's seated users as the panel's receivers, with receiver selected if seated;
     * the room's selection listener hears the panel's choices.
     */
    public void updateProomAuthor(AuchorBean receiver, ProomGiftAuthorData data) {
        if (data != null && receiver != null && data.users != null) {
            data.selectedIndex = -1;
            for (int i = 0; i < data.users.size(); i++) {
                if (data.users.get(i) != null && data.users.get(i).getUser() != null
                        && TextUtils.equals(data.users.get(i).getUser().getUid(), receiver.getUid())) {
                    data.selectedIndex = i;
                    break;
                }
            }
        }
        dispatch(GiftEvent.create(GiftEvent.TYPE.SWITCH_AUTHOR_TYPE, "updateProomAuthor"));
        dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.PROOM_UPDATE_SELECT_USER, "updateProomAuthor", receiver));
    }

    /** Opens the panel on the party room's seats, unless the room's gift listener forbids gifts. */
    public void showProomPanel(AuchorBean receiver, ProomGiftAuthorData data, ProomAuthorSelectListener authorListener,
                               ProomGiftViewListener giftListener) {
        this.proomAuthorListener = authorListener;
        updateProomAuthor(receiver, data);
        if (giftListener == null || giftListener.canShowGift()) {
            showPanel(1);
        }
    }

    /**
     * false while the room waits to pick a gift of the list that is loading (its callback,
     * setGiftListCallBack, gets the list); true once the panel is back in its first state.
     */
    public void setInitState(boolean init) {
        this.initState = init;
        manager.setPanelLoading(init);
    }

    /** The room's callback for the next load of the platform's gift list; null drops it. */
    public void setGiftListCallBack(GiftManagerCache.GetGiftListBeanCallBack callBack) {
        this.giftListCallBack = callBack;
        manager.setGiftListCallBack(callBack);
    }

    /** Selects the gift of the current platform's list by its id, when the list holds it. */
    public void selectGiftById(String giftId, String label, int position, int num) {
        manager.selectPanelGift(giftId, label, position, num, platform);
    }

    public void setSourceType(int source) {
        this.source = source;
        manager.setSource(source);
    }

    public void setLiveType(int source) {
        setSourceType(source);
    }

    /** The gift list of the platform (its version) for the feed. */
    public void setPlatformInfo(int platform, String ver, String feedId) {
        this.giftVersion = ver;
        this.feedId = feedId;
        manager.setFeedId(feedId);
        manager.switchGiftSource(platform, ver, feedId, source);
        setGiftPlatform(platform);
    }

    public void setLiveInfo(int platform, String ver, String feedId) {
        setPlatformInfo(platform, ver, feedId);
    }

    /** Switches the panel to the platform's gift list; the same platform changes nothing. */
    public void setGiftPlatform(int platform) {
        if (this.platform == platform) {
            return;
        }
        this.platform = platform;
        manager.selectPlatform(platform);
    }

    public void setPlatform(int platform) {
        setGiftPlatform(platform);
    }

    public void updateGiftPlatform(int platform) {
        setGiftPlatform(platform);
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setSupport3DGift(boolean supported) {
        manager.setSupport3DGift(supported);
    }

    public void setSupportVirtualGift(boolean supported) {
        manager.setSupportVirtualGift(supported);
    }

    public void setTjdot(String tjdot) {
        manager.setTjdot(tjdot);
    }

    /** The discount state of the current platform's list, as the room last pushed it. */
    public GiftHalfBean getGiftHalfBean() {
        return GiftBaseCache.getHalfBean(platform);
    }

    public void refreshGiftList() {
        dispatch(GiftEvent.create(GiftEvent.TYPE.GET_GIFT_LIST, "refreshGiftList"));
        backpackView.notifyDataChanged();
    }

    /** Reloads the gift list, and with withBackpack the backpack too. */
    public void refreshPanel(boolean withBackpack) {
        refreshGiftList();
        if (withBackpack) {
            backpackView.refreshData();
        }
    }

    /** The anchor's gift income of this live, as the room last reported it. */
    public void updateCount(long count) {
        this.giftCount = count;
    }

    public void updateFollowStates(HashMap<String, Boolean> states) {
        backpackView.updateFollowStatus(states);
        dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.UPDATE_PK_FOLLOW, "updateFollowStates", states));
    }

    public void updateMicStates(HashMap<String, Boolean> states) {
        if (states != null) {
            micStates.putAll(states);
        }
    }

    /** The receivers of a multi-PK: the anchor given (or none) and the PK's members. */
    public void updateAuthors(AuchorBean author, MultipkGiftAuthorData data) {
        manager.setMultipkAuthorData(author, data);
    }

    public void updateAuthorList(AuchorBean author, MultipkGiftAuthorData data) {
        updateAuthors(author, data);
    }

    public void selectGift(GiftModel model) {
        manager.refreshGiftSelection(model);
    }

    /** The room's emperor buff: its text on the panel, for the anchor given. */
    public void showRoomBuffEffect(AuchorBean author, BuffRoomEffectBean buff) {
        dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.UPDATE_EMPEROR_BUFF, "showRoomBuffEffect",
                new EmperorAuthor(buff != null ? buff.king_buff_gift_panel_text : null, author)));
    }

    public void showBuffEffect(AuchorBean author, BuffRoomEffectBean buff) {
        showRoomBuffEffect(author, buff);
    }

    public void hideBuffEffect() {
        dispatch(GiftEvent.create(GiftEvent.TYPE.EMPEROR_BUFF_END, "hideBuffEffect"));
    }

    public void clearBuff() {
        hideBuffEffect();
    }

    /** A buff that is no longer shown ends its text on the panel. */
    public void showBuffState(boolean shown) {
        if (!shown) {
            hideBuffEffect();
        }
    }

    public void show() {
        showPanel(1);
    }

    /** Opens the panel: type 2 on its backpack page, any other type on the gifts. */
    public void showPanel(int type) {
        bringToFront();
        if (type == 2) {
            manager.setViewVersion(2);
        }
        manager.showGiftView(false);
    }

    /**
     * Closes the panel and its backpack page (at once when forced, else at the end of its closing
     * animation). The room's callback is told every time, even when the panel was already closed.
     */
    public void dismiss(boolean force) {
        manager.dismissGiftView(force);
        if (scrollController != null) {
            scrollController.setScrollEnabled(true);
        }
    }

    public void hide(boolean force) {
        dismiss(force);
    }

    public void dismissPanel(boolean force) {
        dismiss(force);
    }

    public void dismissDialogs() {
        dispatch(GiftEvent.create(GiftEvent.TYPE.DISMISS_ALL_DIALOG, "dismissDialogs"));
    }

    /** The room's bounds changed: the panel's views get the panel's new layout. */
    public void onLayoutChanged() {
        if (isShown()) {
            dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.GIFT_PANEL_LAYOUT_PARAMS, "onLayoutChanged",
                    findViewById(R.id.az5).getLayoutParams()));
        }
    }

    public void onLiveEnd() {
        dismiss(true);
    }

    /** A new live in the same room: the panel starts again on the default platform. */
    public void reset() {
        dismiss(true);
        manager.resetGiftData();
        platform = 0;
        micStates.clear();
        giftListCallBack = null;
        initState = true;
    }

    /** The room is left: the panel forgets the room's anchor, feed and states. */
    public void clear() {
        reset();
        author = null;
        feedId = null;
        giftVersion = null;
        platformName = null;
        eventData = null;
        giftCount = 0;
    }

    public void destroy() {
        dismiss(true);
        setGiftEventSubject(null);
        backpackView.release();
        virtualImageView.onDestroy();
        giftCallBack = null;
        proomAuthorListener = null;
        popupObserver = null;
        scrollController = null;
    }

    /** While the panel is open, a drag in it keeps the room pager from swiping. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollController != null && isShown()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.setScrollEnabled(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
