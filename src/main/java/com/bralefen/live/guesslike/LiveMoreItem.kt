/*
 * Sealed row model for the adapter: a guess-like row and a channel row, each with an optional live
 * id and title.
 */
package com.bralefen.live.guesslike

import com.bralefen.detail.DispatchChannelInfo

sealed class LiveMoreItem(open val title: String?) {

	class LiveGuessLike(
		val liveId: String?,
		override val title: String?
	) : LiveMoreItem(title)

	class LiveChannel(
		val liveId: String?,
		val dispatchChannelInfo: DispatchChannelInfo?,
		title: String?
	) : LiveMoreItem(title)

}
