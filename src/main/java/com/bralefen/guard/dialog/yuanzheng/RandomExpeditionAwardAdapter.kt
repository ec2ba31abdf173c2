/*
 * Shows a list of expedition rewards as icon-and-name cells in a RecyclerView and reports taps on
 * the icons. setRewards replaces the whole list and redraws every row. onCreateViewHolder inflates
 * a cell, and its ItemHolder remembers its position on bind, loads the icon through
 * GlideImageLoader and sets a shortened name. Tapping the icon looks up the reward at that
 * remembered position and passes it to the listener set with setListener, if there is one.
 */
package com.bralefen.guard.dialog.yuanzheng

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.utils.StringUtilsLite
import com.kailintv.xiaotuailiao.R

class RandomExpeditionAwardAdapter(private var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty list. setRewards may set it to null, and then getItemCount reports zero
     * rows.
     */
    private var rewards: List<RandomExpeditionRewardInfo>? = arrayListOf()

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return rewards?.size ?: 0
    }

    fun setRewards(rewards: List<RandomExpeditionRewardInfo>?) {
        this.rewards = rewards
        // Redraws all rows instead of working out a diff, so any change in list size or content is
        // shown.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = View.inflate(parent.context, R.layout.a0r, null)
        return ItemHolder(view)
    }

    interface OnItemClickListener {
        fun onItemClick(item: RandomExpeditionRewardInfo)
    }

    private inner class ItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Adapter index of the reward this holder shows. It is updated on every bind, so a
         * recycled holder hands its new item to the click handler.
         */
        private var position = 0

        private val icon: ImageView

        private val nameView: TextView

        init {
            icon = itemView.findViewById(com.qihoo.qchatkit.R.id.icon_view)
            nameView = itemView.findViewById(R.id.cgd)
            // Only the icon takes clicks, not the whole cell.
            icon.setOnClickListener { this.dispatchClick(it) }
        }

        private fun dispatchClick(view: View) {
            // With no listener set, the reward is still looked up but the click has no other
            // effect.
            val expeditionRewardInfo = rewards!![position]
            if (listener != null) {
                listener!!.onItemClick(expeditionRewardInfo)
            }
        }

        fun bind(position: Int) {
            this.position = position
            val expeditionRewardInfo = rewards!![position]

            if (expeditionRewardInfo != null) {
                GlideImageLoader.getInstance().load(
                    expeditionRewardInfo.icon, icon, GlideImageLoader.ImageFitType.CenterCrop,
                    R.drawable.bs7, R.drawable.bs7
                )
                // The name goes through StringUtilsLite.truncate with a limit of 5 before it is
                // displayed.
                nameView.text = StringUtilsLite.truncate(expeditionRewardInfo.name, 5, true, false)
            }

        }
    }
}
