/*
 * Defines the contract between a live room and one of its layouts: the room pushes feed, chat,
 * gift, income, player and lifecycle events into the layout through these methods. The state and
 * ModeListener are fixed by the constructor, and subclasses use the listener to talk back to the
 * room. The setters only store values such as the player view, entry source and income in
 * protected fields for subclasses to read later; none of them redraws anything itself. bindFeed is
 * the one concrete method that forwards, passing its feed on to the subclass's updateFeed.
 */
package com.bralefen.detail.refactor;

import android.graphics.Rect;
import android.view.View;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * This is the base for one room layout bound to a ModeStateMatch$State. Abstract methods must be
 * implemented, while the methods with empty bodies are optional hooks that default to doing
 * nothing.
 */
public abstract class LayoutDispatchBase {
    /**
     * Set once in the constructor and never changed, so a layout instance stays tied to one state.
     */
    private ModeStateMatch$State state;
    protected ModeListener listener;

    public ModeStateMatch$State getState() {
        return state;
    }

    /**
     * modeListener is stored as given, without a null check; subclasses using listener must expect
     * whatever was passed.
     */
    public LayoutDispatchBase(ModeStateMatch$State state, ModeListener modeListener) {
        this.state = state;
        listener=modeListener;
    }

    /**
     * Each subclass supplies its own state holder, which the room uses to read and update room
     * data for this layout.
     */
    public abstract BaseStateBean getStateBean();

    public abstract void attachView(View view);

    public abstract void updateLiveFeed(LiveFeed liveFeed, boolean isMultiFeed);
    public abstract void setRoomTitle(String title);
    public abstract void updateFeed(LiveFeed feed);
    public abstract void setInputEnabled(boolean enable);
    public abstract void setChatEnabled(boolean enable);
    public abstract void setMuted(boolean muted);
    public abstract void showDialog(DialogShowListener dialogShowListener);
    public abstract void refreshPanel();
    public abstract void setMaixuEnabled(boolean maiXuModel);
    public abstract void showToast(String errorMsg);
    public abstract void resetPanel();
    public abstract void showTakeTagDialog(DialogShowListener showListener);
    public abstract void showTip(int tipId, String tipNotice);
    public abstract void clearUsers();
    public abstract void showFeed(LiveFeed feed);
    public abstract void showBarrage(BaseChatText chatText);
    public abstract void onPushMessage(String eventName, JSONObject data);
    public abstract void onLandChanged(boolean isLand);
    /**
     * Called with true when playback is running and false otherwise; the base version ignores it.
     */
    public void onPlayerStateChanged(boolean playing){}
    public abstract void onError(int code, String message);
    public void onPkProgress(PKActionItem.PKProgress progress){}
    public abstract void updateWatchesAndIncome(long watches, long giftIncome);
    public void onVoiceState(boolean isOpen, String from){}
    public abstract void updateRoomConfig(LiveRoomConfigBean roomInfo);
    public abstract void resetRoom();
    public abstract void hideGiftPanel();
    /**
     * Receives the new width and height; the base version ignores them.
     */
    public void onSizeChanged(final int w, final int h) {
    }
    public abstract void onSyncData(MultiSyncData multiSyncData);
    public abstract void showGiftAnimation(ChatGift data, int type,boolean isPlay);
    public abstract void dismissAll();
    public abstract void updateChannelInfo(DispatchChannelInfo channelInfo);
    public void onShow(){}
    public void onHide(){}
    public void onVirtualNotice(PushVirtualUseNotice data){}
    public void onAttached(){}
    public abstract void onInit();
    public void onRefresh(){}
    public abstract void updateFeedList(List<LiveFeed> list, boolean hasMore,boolean clear);
    public abstract void hideMenu();
    public abstract void showCountdown(String countdownText,long relatedid);
    public abstract void showGift(ChatGift data);
    public abstract void showJoinQuit(IJoinQuit data);
    public abstract void showChatText(BaseChatText chatText);
    public abstract void onPause();
    public abstract void onResumed();
    public void onStop(){}
    public abstract void onRelease();
    public abstract void showChat(BaseChat chatMessage);
    public abstract void onRoomClosed();
    /** The room's more-rooms panel (other live rooms to switch to). */
    public abstract void openGuessDialog();


    /** What the room hands the layout: its player view, where it was entered from and how. */
    protected PlayView playView;
    protected String from;
    protected boolean firstLoad;
    protected String enterTag;
    protected DialogShowListener dialogShowListener;
    /** The anchor's income of the day (yyyyMMdd) the pocket answered for. */
    protected long incomeDay;
    protected long income;

    /**
     * Stored only; subclasses read playView when they need it, so it must be set before a subclass
     * method that uses it runs.
     */
    public void setPlayView(PlayView playView) {
        this.playView = playView;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Both values are overwritten together on each call, so a later call replaces the entry tag as
     * well as the first-load flag.
     */
    public void setEnterParams(boolean isFirstLoad, String tag) {
        this.firstLoad = isFirstLoad;
        this.enterTag = tag;
    }

    public void setDialogShowListener(DialogShowListener listener) {
        this.dialogShowListener = listener;
    }

    /**
     * Only stores the two values; nothing is redrawn until a subclass reads incomeDay and income,
     * for example from updateWatchesAndIncome.
     */
    public void setIncome(long day, long income) {
        this.incomeDay = day;
        this.income = income;
    }

    /** The room's feed, bound while the player is paused or not. */
    public void bindFeed(LiveFeed feed, boolean isPaused) {
        // isPaused is not used here, so by default a paused and a playing bind look the same;
        // subclasses that care must override this method.
        updateFeed(feed);
    }

    /**
     * Hooks the room calls on the layout; layouts that show nothing for them skip overriding.
     */
    public void updateMode(boolean show) {}
    public void updateRect(Rect rect) {}
    public void updateCollectState(boolean isCollect) {}
    public void onAccountSwitched() {}
    public void onButtonTimeout() {}
    public void onNoteTimeout() {}
    public void onFirstFrame() {}
    public void onGuessGuideShown() {}
    public void onTakeTagDone() {}
    public void onCommentSuccess(int requestType, String commentId) {}
    /** The anchor's pocket (balance and income) for uid; null when it failed. */
    public void onPocketResult(String uid, JSONObject result) {}
}
