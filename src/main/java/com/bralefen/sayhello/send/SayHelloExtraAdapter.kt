/*
 * RecyclerView adapter for say-hello extras, keeping at most one item of each SayHelloExtra
 * subclass. updateExtra replaces an item by class or appends a new one. Each item's class picks
 * its view type, and so its holder. Voice playback state reaches bound holders as VoicePlayPayLoad
 * partial updates. Attaching a holder to the window resumes voice playback and detaching it stops
 * playback.
 */
package com.bralefen.sayhello.send

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.utils.LivingLog

class SayHelloExtraAdapter(private val listener: SayHelloExtraViewListener) :
    RecyclerView.Adapter<SayHelloExtraViewHolder>() {

    /**
     * Read-only list, replaced with a new copy on every change rather than edited in place.
     */
    private var items = listOf<SayHelloExtra>()

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so a new SayHelloExtra subtype needs a branch here and in
        // onCreateViewHolder.
        return when (items[position]) {
            is SayHelloGift -> VIEW_TYPE_GIFT
            is SayHelloVoice -> VIEW_TYPE_VOICE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateExtra(item: SayHelloExtra) {
        // Matching is by runtime class, not equality, so a second gift replaces the first. For
        // example, updateExtra(voice) on [gift] appends at index 1, while a new gift on [gift,
        // voice] replaces index 0.
        val index = items.indexOfFirst { it.javaClass == item.javaClass }
        if (index > -1) {
            val mutableItems = items.toMutableList()
            mutableItems[index] = item
            items = mutableItems
            notifyItemChanged(index)
        } else {
            items = items + item
            // The first insertion refreshes the whole list instead of using an item-inserted
            // notification.
            if (items.size == 1) {
                notifyDataSetChanged()
            } else {
                notifyItemInserted(items.size - 1)
            }
        }
    }

    fun getFirstGiftModel(): GiftModel? {
        return items.filterIsInstance<SayHelloGift>().firstOrNull()?.giftModel
    }

    fun getVoiceInfo(): SayHelloVoiceManager.VoiceInfo? {
        return items.firstNotNullOfOrNull { (it as? SayHelloVoice)?.voiceInfo }
    }

    override fun onBindViewHolder(holder: SayHelloExtraViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(
        holder: SayHelloExtraViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The default implementation runs the full onBindViewHolder, so payloads are applied on
        // top of a complete rebind.
        super.onBindViewHolder(holder, position, payloads)
        payloads.forEach { playLoad ->
            when (playLoad) {
                is VoicePlayPayLoad -> (holder as? SayHelloVoiceViewHolder)?.setPlaying(playLoad.isPlay())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SayHelloExtraViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_GIFT -> inflater.inflate(SayHelloGiftViewHolder.layoutId, parent, false)
                .run {
                    SayHelloGiftViewHolder(this, listener)
                }

            VIEW_TYPE_VOICE -> inflater.inflate(SayHelloVoiceViewHolder.layoutId, parent, false)
                .run {
                    SayHelloVoiceViewHolder(this, listener)
                }

            else -> throw RuntimeException("can not process viewType ")
        }
    }

    companion object {
        const val VIEW_TYPE_GIFT = 1
        const val VIEW_TYPE_VOICE = 2
    }

    override fun onViewAttachedToWindow(holder: SayHelloExtraViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? SayHelloVoiceViewHolder)?.resumePlayback()
        LivingLog.log("SayHelloExtraAdapter"," onViewAttachedToWindow:${holder.javaClass.name}")
    }

    override fun onViewDetachedFromWindow(holder: SayHelloExtraViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? SayHelloVoiceViewHolder)?.stopPlayback()
        LivingLog.log("SayHelloExtraAdapter"," onViewDetachedToWindow:${holder.javaClass.name}")
    }

    fun removeItem(position: Int) {
        val mutableItems = items.toMutableList()
        // Throws IndexOutOfBoundsException for a position outside the list.
        mutableItems.removeAt(position)
        items = mutableItems
        notifyDataSetChanged()
    }

    fun setVoicePlaying(voice: SayHelloVoice, playing: Boolean) {
        // Uses data-class equality, which includes isPlaying, so the argument must currently equal
        // the stored item. The flag is then set on the argument object itself.
        val index = items.indexOfFirst { it == voice }
        if (index > -1) {
            voice.isPlaying = playing
            notifyItemChanged(index, VoicePlayPayLoad(playing))
        }
    }


}
