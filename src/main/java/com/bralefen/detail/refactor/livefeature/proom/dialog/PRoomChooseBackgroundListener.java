package com.bralefen.detail.refactor.livefeature.proom.dialog;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

/**
 * Told by the party room's background chooser (opened from the room settings) which background
 * the host picked, so that the room shows it.
 */
public interface PRoomChooseBackgroundListener {
    void onChooseBackground(PRoomBackgroundBean background);
}
