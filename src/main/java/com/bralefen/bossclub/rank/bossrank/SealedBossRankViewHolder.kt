/*
 * Shows one boss ranking row inside a feed list. The companion's create inflates item_boss_rank
 * and wraps it with a click listener, and the holder looks up its child views once at
 * construction. bind then fills the rank badge or number, avatar, shortened name, score text and
 * membership label from one BossRankData, and forwards clicks to the listener.
 */
package com.bralefen.bossclub.rank.bossrank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.main.feed.FeedViewHolder

sealed class SealedBossRankViewHolder(view: View) : FeedViewHolder(view) {
    class BossRankViewHolder(view: View, val listener: Listener) :
        SealedBossRankViewHolder(view) {

        companion object {

            /**
             * Ranks 1 to 3 show a badge image; any other rank has no entry and falls through to
             * plain text in bind.
             */
            private val drawableByRank = mapOf(
                1 to R.drawable.boss_rank_first,
                2 to R.drawable.boss_rank_second,
                3 to R.drawable.boss_rank_third
            )

            fun create(parent: ViewGroup, listener: Listener): BossRankViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_boss_rank, parent, false)
                return BossRankViewHolder(view, listener)
            }
        }

        val context: Context
            get() = itemView.context
        private val rootView = view
        private val rankView = view.findViewById<TextView>(R.id.rank_view)
        private val avatarView = view.findViewById<ImageView>(R.id.avatar_view)
        private val nameView = view.findViewById<TextView>(R.id.name_view)
        private val scoreView = view.findViewById<TextView>(R.id.score_view)
        private val labelView = view.findViewById<BossClubLabelView>(R.id.label_view)

        private val imageLoader: GlideImageLoader
            = GlideImageLoader.instance

        /**
         * Both rank branches set the background and the text, so a reused holder does not keep the
         * previous row's badge or number.
         */
        fun bind( bossRankData: SealedBossRank.BossRankData) {
            drawableByRank[bossRankData.index].let { id ->
                if (id == null) {
                    rankView.background = null
                    rankView.text = "${bossRankData.index}"
                    rankView?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
                } else {
                    rankView.setBackgroundResource(id)
                    rankView.text = ""
                }
            }

            imageLoader.loadImage(
                bossRankData.avatar,
                avatarView,
                placeholder = R.drawable.avatar_placeholder
            )

            // Names longer than 8 characters are cut to their first 8 plus an ellipsis, e.g. a
            // 10-character name shows 8 characters followed by "...".
            nameView.text = if (bossRankData.name.length <= 8) {
                bossRankData.name
            } else {
                "${bossRankData.name.substring(0, 8)}..."
            }

            // Shows the formatted scoreStr after a fixed label, not the raw score.
            scoreView.text = "老板积分：${bossRankData.scoreStr}"

            // The label counts as active only when status equals 1.
            labelView.bindLabel(
                BossClubLabelView.BossClubLabel(
                    isActive = bossRankData.status == 1,
                    level = bossRankData.memberLevelData.level,
                    name = bossRankData.memberLevelData.name
                )
            )

            // The listener is replaced on each bind so it captures the current row, while
            // adapterPosition is read at click time rather than bind time.
            rootView.setOnClickListener {
                listener.onRankClick(context, adapterPosition, bossRankData)
            }
        }

        interface Listener {
            fun onRankClick(context: Context, position: Int, bossRankData: SealedBossRank.BossRankData)
        }
    }
}
