/*
 * Shows the gift task header with a description line and three fixed avatar slots.
 * bindFacilitators fills the slots in order from the URL list and loads a placeholder drawable
 * into every slot past the list's end, so a reused holder never keeps old avatars. For example,
 * with two URLs the first two slots load images and the third gets the placeholder. With an empty
 * list, all three slots show placeholders, and any URLs beyond three are ignored.
 */
package com.bralefen.fansgroup.target

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.R
import com.bralefen.views.CircleImageView

/**
 * 送礼任务栏
 */
class TargetTitleViewHolder(view: View) : TargetViewHolder(view) {

    private val todayDesc: TextView = view.findViewById(R.id.today_desc)
    /**
     * The order of this list sets which URL index each slot shows.
     */
    private val facilitatorViews: List<CircleImageView> = view.run {
            listOf(
                    findViewById(R.id.first_facilitator),
                    findViewById(R.id.second_facilitator),
                    findViewById(R.id.third_facilitator)
            )
    }

    private fun setTodayDesc(text: String) {
        todayDesc.text = text
    }

    private fun bindFacilitators(facilitators: List<String>) {
        val count = facilitators.size
        facilitatorViews.forEachIndexed { index, imageView ->
            if (index < count) {
                val url = facilitators[index]
                GlideImageLoader.getInstance().loadImage(url, imageView)
            } else {
                GlideImageLoader.getInstance().loadResource(R.drawable.facilitator_placeholder, imageView)
            }
        }
    }

    fun bindTitle(titleData: FansGroupTargetTitle) {
        setTodayDesc(titleData.desc)
        bindFacilitators(titleData.facilitators)
    }

    companion object {

        val layoutId = R.layout.item_fans_group_target_title

        fun create(parent: ViewGroup): TargetTitleViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return TargetTitleViewHolder(itemView)
        }
    }

}
