/*
 * Supplies the two view holders for the monthly room ranking list, one for each row kind of
 * SealedProomRankMonth. Each holder's companion create inflates its own layout into the parent
 * without attaching it. The caller then fills the holder: TipViewHolder through showTip with a
 * fixed string resource, and ProomRankMonthViewHolder through bind with one ranked room.
 */
package com.bralefen.bossclub.rank.rankmonth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.R
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.CircleImageView

sealed class SealedProomRankMonthViewHolder(view: View) : FeedViewHolder(view) {

    class TipViewHolder(view: View) : SealedProomRankMonthViewHolder(view) {

        private val tipText = view.findViewById<TextView>(R.id.C1)

        fun showTip() {
            val tipContent = StringUtilsLite.getString(R.string.K)
            tipText.text = tipContent
        }

        companion object {

            fun create(parent: ViewGroup): TipViewHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.D, parent, false)
                return TipViewHolder(view)
            }
        }
    }

    class ProomRankMonthViewHolder(view: View) : SealedProomRankMonthViewHolder(view) {

        private val rankText = view.findViewById<TextView>(R.id.B1)
        private val avatarView = view.findViewById<CircleImageView>(R.id.g0)
        private val nameText = view.findViewById<TextView>(R.id.A1)
        private val scoreText = view.findViewById<TextView>(R.id.t1)
        private val bossNumText = view.findViewById<TextView>(R.id.s1)
        private val clubLevelText = view.findViewById<TextView>(R.id.s0)

        fun bind(proomRankMonth: SealedProomRankMonth.ProomRankMonth) {

            // Ranks 1 to 3 get a badge drawable and empty text. Any other index, including 0, has
            // no entry and shows the plain number in the condensed black typeface. The background
            // is cleared so that a badge set by an earlier bind does not stay.
            rankBackgrounds[proomRankMonth.index].also {
                if (it == null) {
                    rankText.background = null
                    rankText.text = proomRankMonth.index.toString()
                    rankText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
                } else {
                    rankText.setBackgroundResource(it)
                    rankText.text = ""
                }
            }

            GlideImageLoader.getInstance().loadImage(proomRankMonth.avatar, avatarView)
            // Names longer than 10 characters are cut to their first 10 plus "...". For example, a
            // 12-character name shows 10 characters followed by the dots.
            nameText.text = if (proomRankMonth.name.length <= 10) {
                proomRankMonth.name
            } else {
                proomRankMonth.name.substring(0, 10) + "..."
            }
            scoreText.text = proomRankMonth.score.toString()
            // Boss count and club level are turned into strings and passed into format string
            // resources.
            bossNumText.text = StringUtilsLite.getString(R.string.I, proomRankMonth.bossNum.toString())
            clubLevelText.text = StringUtilsLite.getString(R.string.L, proomRankMonth.clubLevel.toString())
        }

        companion object {

            /**
             * Holds badge drawables for ranks 1, 2 and 3 only. Lookups for any other rank return
             * null.
             */
            private val rankBackgrounds = mapOf(
                    1 to R.drawable.s,
                    2 to R.drawable.t,
                    3 to R.drawable.u
            )


            fun create(parent: ViewGroup): ProomRankMonthViewHolder {

                val view = LayoutInflater.from(parent.context).inflate(R.layout.E, parent, false)
                return ProomRankMonthViewHolder(view)
            }
        }
    }
}
