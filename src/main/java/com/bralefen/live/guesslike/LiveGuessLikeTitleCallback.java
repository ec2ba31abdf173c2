/*
 * Holds a guess-like view holder listener as a title-data callback for the guess-like data loader,
 * stored in a public final field.
 */
package com.bralefen.live.guesslike;

public final class LiveGuessLikeTitleCallback implements LiveGuessLikeDataLoader.TitleDataCallback {

    public final LiveMoreViewHolder.LiveGuessLikeViewHolder.Listener listener;

    public LiveGuessLikeTitleCallback(LiveMoreViewHolder.LiveGuessLikeViewHolder.Listener listener) {
        this.listener = listener;
    }
}
