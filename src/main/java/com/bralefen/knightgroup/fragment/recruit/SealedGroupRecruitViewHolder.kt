/*
 * Shows one group-recruit card in a feed list. create inflates the item layout, and bindItem fills
 * in the avatar, level badge, requirement, declaration and member counts, then wires two click
 * paths. Tapping the card opens the group's page by clubId. Tapping the action button goes through
 * one of three companion handlers, chosen by applyState. Each handler reports the item and its
 * current adapter position to the Listener set via setListener.
 */
package com.bralefen.knightgroup.fragment.recruit

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.activities.KnightGroupOtherActivity
import com.bralefen.knightgroup.fragment.recruit.SealedGroupRecruit.GroupRecruitItem
import com.bralefen.knightgroup.viewholder.KnightGroupLevelHolder
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.utils.StringUtilsLite

sealed class SealedGroupRecruitViewHolder(view: View) : FeedViewHolder(view) {
    /**
     * Views are looked up once at construction and reused across binds, so bindItem has to reset
     * every view it touches.
     */
    class GroupRecruitViewHolder(
        private val view: View
    ) : SealedGroupRecruitViewHolder(view) {
        private val rootLayout: ConstraintLayout = view.findViewById(R.id.cl_recruit_root)
        private val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
        private val levelHolder = KnightGroupLevelHolder(view)
        private val nameView: TextView = view.findViewById(R.id.tv_apply_requirement)
        private val descView: TextView = view.findViewById(R.id.tv_declaration)
        private val memberCountView: TextView = view.findViewById(R.id.tv_member_count)
        private val actionView: TextView = view.findViewById(R.id.tv_action)
        private val imageLoader: GlideImageLoader = GlideImageLoader.getInstance()
        /**
         * Stays null until setListener is called, and while it is null, action-button taps do
         * nothing.
         */
        private var listener: Listener? = null
        val context: Context
            get() = itemView.context

        fun bindItem(recruitItemData: GroupRecruitItem) {
            // TextUtils.isEmpty is true for both null and zero-length icons. The else branch also
            // replaces any avatar left over from an earlier bind.
            if (!TextUtils.isEmpty(recruitItemData.icon)) {
                imageLoader.loadImage(recruitItemData.icon, avatarView, placeholder = R.drawable.avatar_default)
            } else {
                avatarView.setImageResource(R.drawable.avatar_default)
            }
            levelHolder.bind(
                recruitItemData.level.levelIconColor,
                recruitItemData.level.clubName,
                recruitItemData.level.levelIcon
            )
            nameView.text = StringUtilsLite.getString(R.string.recruit_apply_requirement, recruitItemData.applyRequirement)
            descView.text = recruitItemData.declaration
            // The two counts are passed as format arguments in this order, so clubMembers 12 and
            // clubMembersTotal 50 are substituted as 12 then 50.
            memberCountView.text = StringUtilsLite.getString(
                R.string.recruit_member_count,
                recruitItemData.memberCount.clubMembers,
                recruitItemData.memberCount.clubMembersTotal
            )

            bindAction(recruitItemData)
            // The click listener is replaced on every bind so it captures the current item, not
            // one from an earlier bind of this holder.
            rootLayout.setOnClickListener { openDetail(recruitItemData, it) }
        }

        private fun openDetail(recruitItemData: GroupRecruitItem, view: View) {
            KnightGroupOtherActivity.start(context, recruitItemData.clubId)
        }

        /**
         * Each branch sets text, background and click listener, so nothing from an earlier item
         * survives. applyState 1 shows the applied label and background, while 0 and any other
         * value (for example 2, via else) show the apply label and default background.
         */
        private fun bindAction(recruitItemData: GroupRecruitItem) {
            when (recruitItemData.applyState) {
                0 -> {
                    actionView.apply {
                        text = StringUtilsLite.getString(R.string.recruit_apply)
                        background = context.resources.getDrawable(R.drawable.bg_recruit_action)
                        setOnClickListener {
                            onDefaultClick(this@GroupRecruitViewHolder, recruitItemData, it)
                        }

                    }
                }
                1 -> {
                    actionView.apply {
                        text = StringUtilsLite.getString(R.string.recruit_applied)
                        background = context.resources.getDrawable(R.drawable.bg_recruit_action_applied)
                        setOnClickListener {
                            onSecondaryClick(this@GroupRecruitViewHolder, recruitItemData, it)
                        }
                    }
                }
                else -> {
                    actionView.apply {
                        text = StringUtilsLite.getString(R.string.recruit_apply)
                        background = context.resources.getDrawable(R.drawable.bg_recruit_action)
                        setOnClickListener {
                            onPrimaryClick(this@GroupRecruitViewHolder, recruitItemData, it)
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * attachToRoot is false, so the parent supplies layout params but the list attaches
             * the view itself.
             */
            fun create(parent: ViewGroup): GroupRecruitViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_group_recruit, parent, false)
                return GroupRecruitViewHolder(view)
            }

            /**
             * All three handlers make the same listener call. adapterPosition is read when the tap
             * happens, not at bind time, so it reflects moves since binding.
             */
            private fun onPrimaryClick(
                groupRecruitViewHolder: GroupRecruitViewHolder,
                recruitItemData: GroupRecruitItem,
                view: View,
            ) {
                groupRecruitViewHolder.listener?.onActionClick(recruitItemData, groupRecruitViewHolder.adapterPosition)
            }

            private fun onDefaultClick(
                groupRecruitViewHolder: GroupRecruitViewHolder,
                recruitItemData: GroupRecruitItem,
                view: View
            ) {
                groupRecruitViewHolder.listener?.onActionClick(recruitItemData, groupRecruitViewHolder.adapterPosition)
            }

            private fun onSecondaryClick(
                groupRecruitViewHolder: GroupRecruitViewHolder,
                recruitItemData: GroupRecruitItem,
                view: View
            ) {
                groupRecruitViewHolder.listener?.onActionClick(recruitItemData, groupRecruitViewHolder.adapterPosition)
            }
        }

        /**
         * Can be called before or after bindItem because the handlers read listener at tap time;
         * passing null stops action callbacks.
         */
        fun setListener(listener: Listener?){
            this.listener = listener
        }

        interface Listener {
            fun onActionClick(item: GroupRecruitItem, position: Int)
        }
    }
}
