package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.ModeStateMatch$State;
import com.bralefen.detail.refactor.StateLayoutDispatch;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayView;

import org.json.JSONObject;

/**
 * The layout of a live room: its state is a {@link LiveStateBean}, filled from the room's feed (its
 * live id and anchor too, which the chat link and the room's feature read). A party room's feature,
 * {@link LivePRoomNew}, is made when the room hands over its play view: it takes the play view's
 * parts, reads the state and gets the room's sync data (its seats, users and layout) and its
 * messages. An anchor's own live gets {@link LivePortVideo} the same way. Another room's feed (a
 * page change) releases the feature and makes the new room's.
 */
public class LiveDispatch extends StateLayoutDispatch {
    private LiveBase liveBase;
    /** The mode's chat switch, kept for the feature made later (the play view comes after the mode). */
    private boolean chatEnabled;

    public LiveDispatch(ModeListener modeListener) {
        super(ModeStateMatch$State.LIVE, modeListener, new LiveStateBean());
    }

    @Override
    public void updateFeed(LiveFeed feed) {
        LiveStateBean state = (LiveStateBean) getStateBean();
        // another room (the pager's next page): its feature is made anew over the play view, as
        // the first room's was, so that it takes the new room's ids, seats and title
        boolean otherRoom = liveBase != null && feed != null && !TextUtils.equals(feed.relateid, state.mRelateId);
        if (otherRoom) {
            liveBase.release2();
            liveBase = null;
        }
        super.updateFeed(feed);
        if (feed != null) {
            state.mRelateId = feed.relateid;
            state.mAuthorBean = feed.author;
            state.setPartyRoom(false);
        }
        if (otherRoom) {
            setPlayView(playView);
        } else if (liveBase != null) {
            liveBase.updateLiveData(state);
        }
    }

    @Override
    public void setPlayView(PlayView playView) {
        super.setPlayView(playView);
        LiveStateBean state = (LiveStateBean) getStateBean();
        if (liveBase == null && playView != null) {
            liveBase = state.isPRoom ? new LivePRoomNew() : new LivePortVideo();
            liveBase.setModeListener(listener);
            liveBase.setRootLayout(playView);
            liveBase.initData(state);
            liveBase.setChatEnabled(chatEnabled);
        }
    }

    @Override
    public void openGuessDialog() {
        if (liveBase != null) {
            liveBase.openGuessDialog(true);
        }
    }

    @Override
    public void onSyncData(MultiSyncData multiSyncData) {
        super.onSyncData(multiSyncData);
        if (liveBase != null) {
            liveBase.onMultiSyncData(multiSyncData);
        }
    }

    @Override
    public void showChat(BaseChat chatMessage) {
        super.showChat(chatMessage);
        if (liveBase != null) {
            liveBase.dispatchOtherChat(chatMessage);
        }
    }

    @Override
    public void setChatEnabled(boolean enable) {
        chatEnabled = enable;
        if (liveBase != null) {
            liveBase.setChatEnabled(enable);
        }
    }

    @Override
    public void showChatText(BaseChatText chatText) {
        if (liveBase != null) {
            liveBase.dispatchFlyText(chatText);
        }
    }

    @Override
    public void showJoinQuit(IJoinQuit data) {
        if (liveBase != null) {
            liveBase.onJoinQuit(data);
        }
    }

    @Override
    public void showGift(ChatGift data) {
        if (liveBase != null) {
            liveBase.onGiftReceived(data);
        }
    }

    /** The anchor's pocket also says whether a world red packet waits in the room (null: it failed). */
    @Override
    public void onPocketResult(String uid, JSONObject result) {
        if (liveBase != null) {
            liveBase.handleRedPacketJson(uid, result);
        }
    }

    @Override
    public void onRelease() {
        if (liveBase != null) {
            liveBase.release2();
            liveBase = null;
        }
        super.onRelease();
    }
}
