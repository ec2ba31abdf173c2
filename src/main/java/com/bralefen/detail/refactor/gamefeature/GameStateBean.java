package com.bralefen.detail.refactor.gamefeature;

import com.bralefen.detail.refactor.BaseStateBean;

/**
 * The state of a game room (GameBase reads it): besides what BaseStateBean keeps, whether the
 * room's danmaku (the flying comments) is shown, which the viewer toggles.
 */
public class GameStateBean extends BaseStateBean {
    public boolean showDamu = true;

    public void updateShowDamu(boolean show) {
        showDamu = show;
    }
}
