/*
 * Header item holding a section title and whether its refresh action shows.
 */
package com.bralefen.live.guesslike

data class MyFollowTitle(
	val title: String,
	val showRefresh: Boolean,
) : LiveGuessLikeItem()
