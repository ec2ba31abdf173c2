package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * What a penalty gift does to the face of the user it is sent to: with an effect and a duration
 * (seconds) it starts the penalty; made with no arguments it cancels a running one.
 */
public class GiftPenalty {
    public final GiftEffectModel effectModel;
    public final int duration;

    public GiftPenalty(GiftEffectModel effectModel, int duration) {
        this.effectModel = effectModel;
        this.duration = duration;
    }

    public GiftPenalty() {
        this(null, 0);
    }

    public boolean isPenalty() {
        return effectModel != null && duration > 0;
    }

    public boolean isCancelPenalty() {
        return !isPenalty();
    }
}
