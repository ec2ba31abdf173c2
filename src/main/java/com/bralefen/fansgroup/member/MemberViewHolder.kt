/*
 * Shows one member row and routes its taps. bind fills the avatar, name, level label, score,
 * companion days and an optional expiry line, and points the more button at a dialog for that
 * member. The dialog's callbacks and row clicks are reported through Listener. The last bound
 * member is kept so an unchanged avatar isn't reloaded.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.view.FansDialogV2
import com.bralefen.fansgroup.view.FansMemberCallbackV2
import com.bralefen.fansgroup.viewv2.FansGroupLevelLabelV2
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.CircleImageView
import com.bralefen.views.TextViewWithFont

/**
 * showExpiredTime is fixed per holder, so it gates the expiry line for the holder's whole life.
 */
open class MemberViewHolder(itemView: View, var listener: Listener, private val showExpiredTime: Boolean) :
        AbstractMemberViewHolder(itemView) {

    private var boundMember: Member? = null

    val moreLayout: RelativeLayout
    private val headerImage: CircleImageView
    private val moreImage: ImageView
    private val nameView: TextViewWithFont
    private val titleView: TextViewWithFont
    private val expireView: TextViewWithFont
    private val levelLabel: FansGroupLevelLabelV2
    /**
     * Default expiry colour from resources, used when the member has none and passed to parseColor
     * as its fallback.
     */
    private val color: Int
    private val partnerView: TextView
    /**
     * Time of the last accepted more-button tap, shared by every member this holder shows.
     */
    private var lastClickTime = 0L

    private fun bindExpireInfo(member: Member) {
        val expireText = member.expireText
        // All three must hold to show the line; otherwise it is GONE and takes no space.
        if (!expireText.isNullOrEmpty() && showExpiredTime && member.shouldRemindRecharge) {
            val expireTimeColor = member.expireTimeColor
            val expireColor = if (!expireTimeColor.isNullOrEmpty()) {
                StringUtilsLite.parseColor(expireTimeColor, color)
            } else null
            expireView.setTextColor(expireColor ?: color)
            expireView.text = expireText
            expireView.visibility = View.VISIBLE
        } else {
            expireView.visibility = View.GONE
        }
        // The score text is set whether or not the expiry line shows.
        titleView.text = getContext().resources.getString(R.string.member_score, member.score.toString())
    }

    fun bind(member: Member) {
        if (member.avatar != boundMember?.avatar) {
            GlideImageLoader.getInstance().loadCircle(member.avatar, headerImage)
        }
        boundMember = member
        bindExpireInfo(member)
        nameView.text = member.name
        // INVISIBLE rather than GONE keeps the row layout the same when the button is hidden.
        val visibility = if (member.showMore) View.VISIBLE else View.INVISIBLE
        moreImage.visibility = visibility
        moreLayout.visibility = visibility

        levelLabel.setLevelInfo(member.clubLevel, member.vipInfo?.vipName ?: member.clubName,
                      member.hasVipInfo())
        partnerView.text = StringUtilsLite.getString(R.string.accompany_days, member.signDay)
        // Set again on each bind so the dialog uses the member now shown. Taps under a second
        // apart are dropped: after one at 5000 ms, a tap at 5600 is ignored and one at 6100 goes
        // through.
        moreLayout.setOnClickListener { _ ->
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val dialog = FansDialogV2(moreImage.context)
            dialog.setMemberInfo(member.auncherId, member.groupId, member.uid, member.hasColonel)
            // Close and dismiss both report onDialogDismiss; only confirm asks the listener to
            // operate on the member.
            dialog.setCallback(object : FansMemberCallbackV2 {
                override fun onClose() {
                    listener.onDialogDismiss()
                }

                override fun onConfirm() {
                    listener.onMemberOperate(member)
                }

                override fun onDismiss() {
                    listener.onDialogDismiss()
                }
            })
            dialog.show(member.showMoreType)
        }

    }

    fun getContext(): Context {
        return itemView.context
    }

    private fun onItemClick(view: View) {
        // Before the first bind there is no member, so the click does nothing.
        val member = boundMember ?: return
        listener.onMemberClick(getContext(), adapterPosition, member)
    }

    init {
        val layout = itemView.findViewById<RelativeLayout>(R.id.layout)
        headerImage = itemView.findViewById(R.id.img_header)
        nameView = itemView.findViewById(R.id.tv_name)
        moreImage = itemView.findViewById(R.id.image_more)
        moreLayout = itemView.findViewById(R.id.layout_more)
        val center = itemView.findViewById<ImageView>(R.id.tv_sex)
        titleView = itemView.findViewById(R.id.tv_news_title)
        expireView = itemView.findViewById(R.id.expire_text)
        levelLabel = itemView.findViewById(R.id.fansrankadapter_levellayout)
        partnerView = itemView.findViewById(R.id.fans_group_peiban)
        itemView.setOnClickListener { onItemClick(it) }
        color = itemView.context.resources.getColor(R.color.expire_text_color)

    }

    interface Listener {
        fun onMemberClick(context: Context, position: Int, member: Member)
        fun onMemberOperate(member: Member)
        fun onDialogDismiss()
    }

    companion object {
        val layoutId: Int = R.layout.item_member
    }
}
