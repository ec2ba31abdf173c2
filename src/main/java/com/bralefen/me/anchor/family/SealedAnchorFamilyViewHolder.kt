/*
 * Builds and binds the row holders for the anchor family list, with one holder subclass per
 * SealedAnchorFamily variant. Each holder is made through its companion create, which inflates
 * that holder's own row layout, and a caller then binds it with the matching model. The tip holder
 * has nothing to bind. The family and agent holders fill an image and text views, and the agent
 * holder reports confirm taps through its Listener.
 */
package com.bralefen.me.anchor.family

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.byteeffect.R.drawable
import com.bralefen.main.feed.FeedViewHolder
import com.kailintv.xiaotuailiao.R

sealed class SealedAnchorFamilyViewHolder(view: View): FeedViewHolder(view) {

    class TipViewHolder(view: View): SealedAnchorFamilyViewHolder(view) {
        companion object {
            /**
             * Passing false for attachToRoot returns the row view itself, sized by the parent's
             * layout params, so the list can attach it later.
             */
            fun create(parent: ViewGroup): TipViewHolder {
                return TipViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_anchor_family_tip,
                        parent,
                        false
                    )
                )
            }
        }
    }

    class FamilyViewHolder(view: View): SealedAnchorFamilyViewHolder(view) {
        private val avatarView = view.findViewById<ImageView>(R.id.avatar)
        private val nameView = view.findViewById<TextView>(R.id.name)
        private val bossNameView = view.findViewById<TextView>(R.id.boss_name)

        /**
         * The lint warning is suppressed because the boss line is built with a string template
         * instead of a formatted resource.
         */
        @SuppressLint("SetTextI18n")
        fun bindFamily(family: SealedAnchorFamily.Family) {
            // head_default is the placeholder image while the logo URL loads.
            GlideImageLoader.getInstance().loadWithPlaceholder(family.logo, avatarView, drawable.head_default)
            nameView.text = family.familyName
            // A fixed label goes in front of the boss name, so the name never appears on its own.
            bossNameView.text = "家族长: ${family.bossName}"
        }

        companion object {
            fun create(parent: ViewGroup): FamilyViewHolder {
                return FamilyViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_anchor_family,
                        parent,
                        false
                    )
                )
            }
        }
    }

    class AgentViewHolder(view: View, listener: Listener): SealedAnchorFamilyViewHolder(view) {
        interface Listener {
            fun onConfirm(agent: SealedAnchorFamily.Agent)
        }
        private val avatarView = view.findViewById<ImageView>(R.id.avatar)
        private val nameView = view.findViewById<TextView>(R.id.name)
        private val levelView = view.findViewById<TextView>(R.id.level)
        private val confirmButton = view.findViewById<TextView>(R.id.confirm_agent)

        /**
         * Keeps the last bound agent so the single click listener set in init reports whichever
         * agent the reused holder now shows; it is null until the first bindAgent.
         */
        private var agent: SealedAnchorFamily.Agent? = null

        init {
            confirmButton.setOnClickListener {
                // Taps that arrive before any bind are ignored because agent is still null.
                agent?.let { listener.onConfirm(it) }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindAgent(agent: SealedAnchorFamily.Agent) {
            // The agent is stored before the views are filled, so a later confirm tap reports this
            // row and not one from an earlier bind.
            this.agent = agent
            GlideImageLoader.getInstance().loadWithPlaceholder(agent.avatar, avatarView, drawable.head_default)
            nameView.text = agent.name
            // Shows a label followed by the number, for example level 5 shows the label and then
            // 5.
            levelView.text = "等级：${agent.level}"
        }

        companion object {
            fun create(parent: ViewGroup, listener: Listener): AgentViewHolder {
                return AgentViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_anchor_agent,
                        parent,
                        false
                    ),
                    listener
                )
            }
        }
    }
}
