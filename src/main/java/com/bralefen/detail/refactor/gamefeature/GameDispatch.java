package com.bralefen.detail.refactor.gamefeature;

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

/**
 * The layout of a game room: its state is a {@link GameStateBean}, filled from the room's feed.
 * Its room layer, {@link GameBase}, is made when the room hands over its play view: it takes the
 * play view's parts and their listeners, reads the state, and gets the room's sync data,
 * messages, chat lines, joins and gifts.
 */
public class GameDispatch extends StateLayoutDispatch {
    private GameBase gameBase;

    public GameDispatch(ModeListener modeListener) {
        super(ModeStateMatch$State.GAME, modeListener, new GameStateBean());
    }

    @Override
    public void updateFeed(LiveFeed feed) {
        super.updateFeed(feed);
        GameStateBean state = (GameStateBean) getStateBean();
        if (feed != null) {
            state.mRelateId = feed.relateid;
            state.mAuthorBean = feed.author;
        }
        if (gameBase != null) {
            gameBase.updateData(state);
        }
    }

    @Override
    public void setPlayView(PlayView playView) {
        super.setPlayView(playView);
        if (gameBase == null && playView != null) {
            gameBase = new GameBase();
            gameBase.setModeListener(listener);
            gameBase.setRootLayout(playView);
            gameBase.reset();
            gameBase.initData((GameStateBean) getStateBean());
        }
    }

    @Override
    public void openGuessDialog() {
        if (gameBase != null) {
            gameBase.openGuessDialog();
        }
    }

    @Override
    public void onSyncData(MultiSyncData multiSyncData) {
        super.onSyncData(multiSyncData);
        if (gameBase != null) {
            gameBase.onSyncData(multiSyncData);
        }
    }

    @Override
    public void showChat(BaseChat chatMessage) {
        super.showChat(chatMessage);
        if (gameBase != null) {
            gameBase.handleChat(chatMessage);
        }
    }

    @Override
    public void showChatText(BaseChatText chatText) {
        if (gameBase != null) {
            gameBase.handleChatText(chatText);
        }
    }

    @Override
    public void showJoinQuit(IJoinQuit data) {
        if (gameBase != null) {
            gameBase.handleJoin(data);
        }
    }

    @Override
    public void showGift(ChatGift data) {
        if (gameBase != null) {
            gameBase.handleGift(data);
        }
    }

    @Override
    public void onRelease() {
        if (gameBase != null) {
            gameBase.releaseRoom();
            gameBase.destroy();
            gameBase = null;
        }
        super.onRelease();
    }
}
