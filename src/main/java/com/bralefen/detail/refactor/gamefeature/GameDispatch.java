package com.bralefen.detail.refactor.gamefeature;

import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.ModeStateMatch$State;
import com.bralefen.detail.refactor.StateLayoutDispatch;

/**
 * The layout of a game room: its state is a plain {@link BaseStateBean}.
 */
public class GameDispatch extends StateLayoutDispatch {
    public GameDispatch(ModeListener modeListener) {
        super(ModeStateMatch$State.GAME, modeListener, new BaseStateBean());
    }
}
