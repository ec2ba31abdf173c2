/*
 * Sealed root of every row kind the guess-like adapter can show.
 */
package com.bralefen.live.guesslike

sealed class LiveGuessLikeItem
