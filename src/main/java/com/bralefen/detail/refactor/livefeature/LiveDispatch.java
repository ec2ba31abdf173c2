package com.bralefen.detail.refactor.livefeature;

import com.bralefen.detail.refactor.ModeListener;
import com.bralefen.detail.refactor.ModeStateMatch$State;
import com.bralefen.detail.refactor.StateLayoutDispatch;

/**
 * The layout of a live room: its state is a {@link LiveStateBean}.
 */
public class LiveDispatch extends StateLayoutDispatch {
    public LiveDispatch(ModeListener modeListener) {
        super(ModeStateMatch$State.LIVE, modeListener, new LiveStateBean());
    }
}
