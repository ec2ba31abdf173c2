/*
 * Holds the view holders for the daily ranking rows, each built through its companion create(),
 * which inflates its own layout against the parent without attaching it. The tip holder shows one
 * fixed string. The room holder fills in a rank badge or number, avatar, shortened name, score,
 * boss count and club level from a ProomRankDay.
 */
package com.bralefen.bossclub.rank.rankday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.R
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.CircleImageView

sealed class SealedProomRankDayViewHolder(view: View) : FeedViewHolder(view) {

    class TipViewHolder(view: View) : SealedProomRankDayViewHolder(view) {

        companion object {
            fun create(parent: ViewGroup): TipViewHolder {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_proom_rank_day_tip, parent, false)
                return TipViewHolder(view)
            }
        }

        private val tipText: TextView = view.findViewById(R.id.tv_tip)

        fun bindTip() {
            tipText.text = StringUtilsLite.getString(R.string.proom_rank_day_tip)
        }
    }

    class ProomRankDayViewHolder(view: View) : SealedProomRankDayViewHolder(view) {

        private val rankText: TextView = view.findViewById(R.id.tv_rank)
        private val avatarView: CircleImageView = view.findViewById(R.id.iv_avatar)
        private val nameText: TextView = view.findViewById(R.id.tv_name)
        private val scoreText: TextView = view.findViewById(R.id.tv_score)
        private val bossNumText: TextView = view.findViewById(R.id.tv_boss_num)
        private val clubLevelText: TextView = view.findViewById(R.id.tv_club_level)

        init {
            FrescoImageLoader.getInstance()
        }

        companion object {

            /**
             * Only indexes 1 to 3 have a badge drawable; any other index finds no entry and is
             * shown as a plain number instead.
             */
            private val levelBackgrounds = mapOf(
                1 to R.drawable.proom_rank_no1,
                2 to R.drawable.proom_rank_no2,
                3 to R.drawable.proom_rank_no3,
            )

            fun create(parent: ViewGroup): ProomRankDayViewHolder {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_proom_rank_day, parent, false)
                return ProomRankDayViewHolder(view)
            }
        }

        fun bind(proomRankDay: SealedProomRankDay.ProomRankDay) {
            val bgResId = levelBackgrounds[proomRankDay.index]
            // For example, index 2 maps to proom_rank_no2 and the text is cleared, while index 4
            // gets null here, so the background is removed and "4" is drawn. Clearing the
            // background matters because a holder bound earlier to a top-three row would otherwise
            // keep its badge.
            if (bgResId == null) {
                rankText.background = null
                rankText.text = proomRankDay.index.toString()
                rankText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            } else {
                rankText.setBackgroundResource(bgResId)
                // Empties any number left from an earlier bind so it does not show over the badge.
                rankText.text = ""
            }
            GlideImageLoader.getInstance().loadCircle(proomRankDay.avatar, avatarView)
            // Names longer than 10 characters are cut to their first 10 with "..." appended, so a
            // 12-character name shows 10 characters plus dots; a name of exactly 10 stays whole.
            nameText.text = if (proomRankDay.name.length > 10) {
                proomRankDay.name.substring(0, 10) + "..."
            } else proomRankDay.name
            scoreText.text = proomRankDay.score.toString()
            bossNumText.text = StringUtilsLite.getString(R.string.proom_rank_boss_num, proomRankDay.bossNum.toString())
            clubLevelText.text = StringUtilsLite.getString(R.string.proom_rank_club_level, proomRankDay.clubLevel.toString())
        }
    }
}
