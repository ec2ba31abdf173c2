/*
 * Backs a RecyclerView that shows channel rows and guess-like rows from a fixed list of
 * LiveMoreItem values, picking a layout and holder per item subtype. Full binds hand each holder
 * its matching item. When channel data finishes loading, notifyChannelLoaded sends a
 * ChannelLoadPayLoad to the first channel row as a partial update. That row then applies the
 * payload without a full rebind. Both holder types share the same listener and the same statistics
 * router.
 */
package com.bralefen.live.guesslike

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.kailintv.xiaotuailiao.R

class LiveMoreAdapter(
	private val items: List<LiveMoreItem>,
	private val listener: Listener,
	private val channelLoadHelper: LiveChannelDataLoader.ChannelLoadHelper?
) : RecyclerView.Adapter<LiveMoreViewHolder>() {

	private val statisticRouter = DisplayStatisticRouter

	init {
		// Each construction sets the "dislay_more_tag" flag on the shared router object to true,
		// before any row is bound.
		statisticRouter.setSelected("dislay_more_tag", true)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveMoreViewHolder {
		val context = parent.context
		return when (viewType) {
			ITEM_TYPE_CHANNEL -> LayoutInflater.from(context)
				.inflate(R.layout.a2t, parent, false)
				.let {
					LiveMoreViewHolder.LiveChannelViewHolder(
						it, listener, channelLoadHelper, statisticRouter
					)
				}
			ITEM_TYPE_GUESS_LIKE -> LayoutInflater.from(context)
				.inflate(R.layout.a2u, parent, false)
				.let { LiveMoreViewHolder.LiveGuessLikeViewHolder(listener, it, statisticRouter) }
			else -> LayoutInflater.from(context)
				.inflate(R.layout.a2t, parent, false)
				.let {
					// An unknown view type still gets a channel holder, but it gets no load
					// helper.
					LiveMoreViewHolder.LiveChannelViewHolder(
						it, listener, null, statisticRouter
					)
				}
		}
	}

	override fun getItemCount(): Int = items.size

	override fun getItemViewType(position: Int): Int {
		// The when is exhaustive over the sealed class, so a new LiveMoreItem subtype will not
		// compile until it gets a view type here.
		return when (items[position]) {
			is LiveMoreItem.LiveChannel -> ITEM_TYPE_CHANNEL
			is LiveMoreItem.LiveGuessLike -> ITEM_TYPE_GUESS_LIKE
		}
	}

	override fun onBindViewHolder(holder: LiveMoreViewHolder, position: Int) {
		// Holder type and item type are checked separately, so a mismatched pair binds nothing.
		when (holder) {
			is LiveMoreViewHolder.LiveChannelViewHolder -> {
				items[position].let {
					if (it is LiveMoreItem.LiveChannel) {
						holder.bindChannel(it)
					}
				}
			}
			is LiveMoreViewHolder.LiveGuessLikeViewHolder -> {
				items[position].let {
					if (it is LiveMoreItem.LiveGuessLike) {
						// Guess-like rows are bound only by live id; the item's title is not used
						// here.
						holder.filterByRelateId(it.liveId)
					}
				}
			}
		}
	}

	override fun onBindViewHolder(
		holder: LiveMoreViewHolder, position: Int, payloads: MutableList<Any>
	) {
		// An empty payload list means a full rebind.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position)
		} else {
			when (holder) {
				is LiveMoreViewHolder.LiveChannelViewHolder -> {
					// Only ChannelLoadPayLoad payloads are applied; guess-like holders ignore
					// every payload.
					payloads.forEach { payload ->
						if (payload is ChannelLoadPayLoad) {
							holder.applyChannelLoadPayload(payload)
						}
					}
				}
				else -> {}
			}
		}
	}

	fun notifyChannelLoaded(loadedFeeds: List<LiveFeed>?, more: Boolean, success: Boolean) {
		// Only the first channel row gets the update. For items [GuessLike, Channel], position is
		// 1; with no channel row it is -1 and nothing is notified.
		val position = items.indexOfFirst { it is LiveMoreItem.LiveChannel }
		if (position > -1) {
			notifyItemChanged(
				position, ChannelLoadPayLoad(loadedFeeds, more, success)
			)
		}
	}

	data class ChannelLoadPayLoad(
		val loadedFeeds: List<LiveFeed>?,
		val more: Boolean,
		val success: Boolean
	)

	/**
	 * Merges both holder listener interfaces, so one object serves every row type.
	 */
	interface Listener : LiveMoreViewHolder.LiveGuessLikeViewHolder.Listener,
		LiveMoreViewHolder.LiveChannelViewHolder.Listener

	companion object {
		private const val ITEM_TYPE_CHANNEL = 1
		private const val ITEM_TYPE_GUESS_LIKE = 2
	}

}
