/*
 * Keeps a room's state in one bean and turns each room callback into an update of that bean. The
 * bean is fixed at construction, while the room view comes later through attachView and is dropped
 * in onRelease. The three feed entry points, updateLiveFeed, updateFeed and showFeed, all just
 * store the feed in the bean, and subclasses that react to a new feed override updateFeed.
 * Callbacks that draw nothing are left empty here, and a subclass overrides the ones its own layer
 * needs.
 */
package com.bralefen.detail.refactor;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.utils.ToastUtils;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A room layout that keeps the room's state in its state bean, whose listener (the room's screen)
 * shows it: feed, room config, watches and income, mic mode, orientation, users. Toasts, tips and
 * errors are shown at once. The layout draws nothing itself, so the calls that only draw (chat,
 * gifts, join and quit lines, title, input and chat switches, panels, menus) are the screen's own and
 * do nothing here.
 */
public abstract class StateLayoutDispatch extends LayoutDispatchBase {
    /**
     * Set once and never replaced, so the screen that listens to it keeps the same bean for the
     * layout's whole life.
     */
    private final BaseStateBean stateBean;
    private View roomView;

    protected StateLayoutDispatch(ModeStateMatch$State state, ModeListener modeListener, BaseStateBean stateBean) {
        super(state, modeListener);
        this.stateBean = stateBean;
    }

    @Override
    public BaseStateBean getStateBean() {
        return stateBean;
    }

    @Override
    public void attachView(View view) {
        // The view is stored before onAttached runs, so getRoomView already returns it inside that
        // hook.
        roomView = view;
        onAttached();
    }

    public View getRoomView() {
        return roomView;
    }

    @Override
    public void updateLiveFeed(LiveFeed liveFeed, boolean isMultiFeed) {
        // The isMultiFeed flag is ignored, so this stores the feed exactly as updateFeed does.
        stateBean.mLiveFeed = liveFeed;
    }

    @Override
    public void setRoomTitle(String title) {
    }

    @Override
    public void updateFeed(LiveFeed feed) {
        stateBean.mLiveFeed = feed;
    }

    @Override
    public void setInputEnabled(boolean enable) {
    }

    @Override
    public void setChatEnabled(boolean enable) {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void showDialog(DialogShowListener dialogShowListener) {
        // No dialog is drawn here: a non-null listener's onShow runs at once, and a null listener
        // is skipped.
        if (dialogShowListener != null) {
            dialogShowListener.onShow();
        }
    }

    @Override
    public void refreshPanel() {
    }

    @Override
    public void setMaixuEnabled(boolean maiXuModel) {
        // The bean takes an int, so true becomes 1 and false becomes 0.
        stateBean.updateMaixuState(maiXuModel ? 1 : 0);
    }

    @Override
    public void showToast(String errorMsg) {
        // A null or empty message shows nothing. The application context is used rather than the
        // room view, so a toast still works before attachView and after onRelease.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(AppEnvLite.getContext(), errorMsg);
        }
    }

    @Override
    public void resetPanel() {
    }

    @Override
    public void showTakeTagDialog(DialogShowListener showListener) {
        showDialog(showListener);
    }

    @Override
    public void showTip(int tipId, String tipNotice) {
        // The tip id is ignored, so a tip reaches the screen only as its notice text, and an empty
        // notice shows nothing.
        showToast(tipNotice);
    }

    @Override
    public void clearUsers() {
        // Only the user and naming lists are cleared, while the feed, config and counters stay as
        // they are.
        stateBean.mUserList.clear();
        stateBean.mNamingList.clear();
    }

    @Override
    public void showFeed(LiveFeed feed) {
        stateBean.mLiveFeed = feed;
    }

    @Override
    public void showBarrage(BaseChatText chatText) {
    }

    @Override
    public void onPushMessage(String eventName, JSONObject data) {
    }

    @Override
    public void onLandChanged(boolean isLand) {
        stateBean.setVideoLand(isLand);
    }

    @Override
    public void onError(int code, String message) {
        // The error code is dropped and only the message is toasted, so an error with an empty
        // message goes unseen.
        showToast(message);
    }

    @Override
    public void updateWatchesAndIncome(long watches, long giftIncome) {
        stateBean.updateWatches(watches);
        // Income is keyed by the day number since the epoch in UTC: 1,700,000,000,000 ms divided
        // by 86,400,000 gives 19675.
        stateBean.updateIncome(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()), giftIncome);
    }

    @Override
    public void updateRoomConfig(LiveRoomConfigBean roomInfo) {
        stateBean.updateLiveRoomConfig(roomInfo);
    }

    @Override
    public void resetRoom() {
        // Clears the room's data but keeps the bean's listeners, unlike onRelease. In
        // LiveStateBean this also clears the multi-PK flag, link members, PK info and the H5 gift
        // platform.
        stateBean.releaseRoom();
    }

    @Override
    public void hideGiftPanel() {
    }

    @Override
    public void onSyncData(MultiSyncData multiSyncData) {
        // Subclasses call this before handing the data to their own layer, so the bean is already
        // updated when that layer reads it.
        stateBean.updateMultiSync(multiSyncData);
    }

    @Override
    public void showGiftAnimation(ChatGift data, int type, boolean isPlay) {
    }

    @Override
    public void dismissAll() {
    }

    @Override
    public void updateChannelInfo(DispatchChannelInfo channelInfo) {
    }

    @Override
    public void onInit() {
    }

    @Override
    public void updateFeedList(List<LiveFeed> list, boolean hasMore, boolean clear) {
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void showCountdown(String countdownText, long relatedid) {
    }

    @Override
    public void showGift(ChatGift data) {
    }

    @Override
    public void showJoinQuit(IJoinQuit data) {
    }

    @Override
    public void showChatText(BaseChatText chatText) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onRelease() {
        // Subclasses release their own layer first and then call this method. After it,
        // getRoomView returns null.
        stateBean.destroy();
        roomView = null;
    }

    @Override
    public void showChat(BaseChat chatMessage) {
    }

    @Override
    public void onRoomClosed() {
    }
}
