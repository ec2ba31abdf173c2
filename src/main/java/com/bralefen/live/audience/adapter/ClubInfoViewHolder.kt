/*
 * Row holder for a club entry in the audience list. create inflates the club layout, and bind
 * stores the ClubItem and fills the avatar, stage icon, name, member count, level and score. A row
 * click passes the stored club info to the listener.
 */
package com.bralefen.live.audience.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.bean.audience.AudienceList

class ClubInfoViewHolder(view: View, val listener: LiveAudienceAdapter.OnAudienceClickListener?) : RecyclerView.ViewHolder(view) {

    /**
     * The lambda reads clubItem only when the row is clicked, so clicks before the first bind, or
     * with no listener, do nothing.
     */
    init {
        view.setOnClickListener {
            clubItem?.clubInfo?.also {
                listener?.onClubInfoClick(it)
            }
        }
    }

    private var clubItem: ClubItem? = null

    private val avatarView: ImageView = view.findViewById(R.id.avatar)
    private val stageIconView: ImageView = view.findViewById(R.id.stage_icon)
    private val groupNameView: TextView = view.findViewById(R.id.group_name)
    private val memberCountView: TextView = view.findViewById(R.id.member_count)
    private val levelTextView: TextView = view.findViewById(R.id.level_text)
    private val scoreView: TextView = view.findViewById(R.id.score)

    /**
     * The text is built by concatenation, so the lint warning about that is suppressed.
     */
    @SuppressLint("SetTextI18n")
    fun bind(clubItem: ClubItem) {
        this.clubItem = clubItem

        val info = clubItem.clubInfo

        GlideImageLoader.instance.loadImage(
            info.author_avatar,
            avatarView,
            placeholder = com.bralefen.byteeffect.R.drawable.head_default
        )
        val stageConfig = ClubInfo.getStageConfig(info.level)
        stageIconView.setImageResource(stageConfig.stageIcon)
        groupNameView.text = info.club_name
        memberCountView.text = "成员： " + info.members
        // Level 5 shows as lv.5; the score is the raw level_score number.
        levelTextView.text = "lv.${info.level}"

        scoreView.text = info.level_score.toString()
    }

    companion object {
        val layoutId = R.layout.item_audience_club_info

        fun create(
                parent: ViewGroup,
                listener: LiveAudienceAdapter.OnAudienceClickListener?
        ): ClubInfoViewHolder {
            // Inflated without attaching to parent, because RecyclerView adds the row itself.
            return ClubInfoViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(layoutId, parent, false)
                    , listener
            )
        }
    }

}
