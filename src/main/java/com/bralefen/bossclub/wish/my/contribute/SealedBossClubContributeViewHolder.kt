/*
 * Builds and binds the rows of the contribution ranking list. TitleViewHolder inflates a static
 * header row, and ContributeViewHolder fills one ranked user row from a Contribute item. Each
 * holder is made through its companion create, which inflates its layout into the parent without
 * attaching it. bind must be called for each row with the item and its display rank, and it resets
 * the rank, avatar, name, label and score so a recycled row keeps no earlier values. Tapping a row
 * opens that user's page through the injected boss club interface.
 */
package com.bralefen.bossclub.wish.my.contribute

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.InjectHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.wish.my.contribute.SealedBossClubContribute.Contribute
import com.bralefen.main.feed.FeedViewHolder

sealed class SealedBossClubContributeViewHolder(view: View) : FeedViewHolder(view) {

    class ContributeViewHolder(view: View) : SealedBossClubContributeViewHolder(view) {

        private val rootView = itemView.findViewById<View>(R.id.H)

        private val rankText = itemView.findViewById<TextView>(R.id.T0)
        private val avatarView = itemView.findViewById<ImageView>(R.id.g)
        private val nameText = itemView.findViewById<TextView>(R.id.F0)
        private val labelView = itemView.findViewById<BossClubLabelView>(R.id.r0)
        private val scoreText = itemView.findViewById<TextView>(R.id.a1)

        private val imageLoader = GlideImageLoader.getInstance()

        val context: Context
            get() = itemView.context

        fun bind(contributeData: Contribute, rank: Int) {
            rootView.setOnClickListener { openUserProfile(this, contributeData, it) }

            // Ranks 1 to 3 show a badge drawable with no text. Any other rank, for example 5,
            // shows the text "5" in the Din typeface with the background cleared.
            val bgResId = rankBackgrounds[rank]
            if (bgResId == null) {
                rankText.background = null
                rankText.text = rank.toString()
                rankText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

            } else {
                rankText.setBackgroundResource(bgResId!!)
                rankText.text = ""
            }

            imageLoader.loadImage(contributeData.avatar, avatarView)

            // Names of up to 8 characters show whole. Longer names keep their first 6 characters
            // plus "...", so a 10-character name is shown as 9 characters.
            val nameStr = if (contributeData.name.length <= 8) {
                contributeData.name
            } else {
                StringBuilder(contributeData.name.substring(0, 6)).append("...").toString()
            }
            nameText.text = nameStr

            if (contributeData.isShowLabel) {
                labelView.visibility = View.VISIBLE
                // labelIcon is read only when isShowLabel is true, and it must be non-null then or
                // the assertion throws.
                labelView.bindLabel(contributeData.labelIcon!!)
            } else {
                // INVISIBLE keeps the label's space in the layout, unlike GONE.
                labelView.visibility = View.INVISIBLE
            }

            scoreText.text = contributeData.score
        }

        companion object {

            private val rankBackgrounds = mapOf(
                    1 to R.drawable.s,
                    2 to R.drawable.t,
                    3 to R.drawable.u
            )

            fun create(parent: ViewGroup): ContributeViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.h, parent, false)
                return ContributeViewHolder(view)
            }

            private fun openUserProfile(holder: ContributeViewHolder, contributeData: Contribute, view: View) {

                // Without an injected interface, the tap does nothing.
                val bossClubInterface = InjectHelper.getBossClubInterface() ?: return
                bossClubInterface
                        .openUserPage(holder.context, contributeData.uid)

            }
        }
    }

    class TitleViewHolder(view: View) : SealedBossClubContributeViewHolder(view) {

        companion object {
            fun create(parent: ViewGroup): TitleViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.i, parent, false)
                return TitleViewHolder(view)
            }
        }
    }
}
