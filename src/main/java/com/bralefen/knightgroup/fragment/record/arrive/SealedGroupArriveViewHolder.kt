/*
 * Binds one GroupArrive record to a row inflated from group_arrive_record. create inflates the
 * layout, and the constructor looks up every view once. bind loads the anchor avatar, then shows
 * or hides the sponsor avatar and tag. It fills participant slots up to the shared limit and sets
 * the state icon, date text and room type text. Because the sponsor takes one of the limited
 * slots, a record with a sponsor shows one participant fewer.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R
import com.bralefen.main.feed.FeedViewHolder

sealed class SealedGroupArriveViewHolder(view: View) : FeedViewHolder(view) {

    class GroupArriveViewHolder(view: View) :
        SealedGroupArriveViewHolder(view) {
        private val anchorAvatar: ImageView = view.findViewById(R.id.anchor_avatar)
        private val sponsorAvatar: ImageView = view.findViewById(R.id.sponsor_avatar)
        private val sponsorTag: View = view.findViewById(R.id.sponsor_tag)
        /**
         * Sponsor avatar and tag are always shown or hidden together by updateSponsor.
         */
        private val sponsorViews: Array<View> = arrayOf(sponsorAvatar, sponsorTag)
        /**
         * Participant slots in avatarIds order; bind matches slot index to participator index.
         */
        private val avatars: List<ImageView> = findAvatars(view)
        private val arriveState: ImageView = view.findViewById(R.id.arrive_state)
        private val dateView: TextView = view.findViewById(R.id.date_view)
        private val imageLoader = GlideImageLoader.getInstance()
        private val roomTypeText: TextView = view.findViewById(R.id.room_type_text)

        fun View.show() {
            this.visibility = View.VISIBLE
        }

        fun View.hide() {
            this.visibility = View.GONE
        }

        private fun ImageView.loadImage(url: String, tag: String) {
            GlideImageLoader.getInstance().loadImage(url, this)
        }

        /**
         * owner true hides both sponsor views; otherwise both are shown, and the image loads only
         * for a non-null sponsor.
         */
        fun updateSponsor(owner:Boolean,sponsor: String?=null){
            val visibility = if (owner) View.GONE else View.VISIBLE
            sponsorViews.forEach {
                it.visibility = visibility
            }
            if (!owner&& sponsor!=null){
                sponsorAvatar.loadImage(sponsor,"knight_group")
            }
        }
        fun bind(groupArrive: SealedGroupArrive.GroupArrive) {
            //  anchor <==> 主播头像
            imageLoader.loadImage(groupArrive.getAnchor(), anchorAvatar, placeholder = R.drawable.avatar_placeholder)
            //  sponsor <==> 邀请人的头像
            // participator
            var count = SealedGroupArrive.GroupArrive.getParticipantLimit()
            if (groupArrive.getSponsor() == null) {
                //  没有邀请人时不显示邀请人头像
                updateSponsor(true)
            } else {
                count--
                updateSponsor(false,groupArrive.getSponsor())
            }
            // Caps shown slots at the list size, e.g. limit 5 with a sponsor gives 4, and two
            // participators give 2, so slots 0 and 1 show and 2 to 4 hide.
            count = count.coerceAtMost(groupArrive.getParticipator().size)
            // Every slot gets its visibility set on each bind, so no slot keeps the state from a
            // previous record.
            avatars.forEachIndexed{index, avatar ->
                if (index<count){
                    avatar.show()
                    avatar.loadImage(groupArrive.getParticipator()[index],"knight_group")
                }else{
                    avatar.hide()
                }
            }
            val arriveId = if (groupArrive.isSuccess()) R.drawable.arrive_success else R.drawable.arrive_failure
            arriveState.setImageResource(arriveId)
            dateView.text = groupArrive.getDateStr()
            roomTypeText.text = groupArrive.getRoomType()
        }

        companion object {
            /**
             * This order decides which participator index each slot displays.
             */
            private val avatarIds: Array<Int> = arrayOf(
                R.id.participator_avatar_1,
                R.id.participator_avatar_2,
                R.id.participator_avatar_3,
                R.id.participator_avatar_4,
                R.id.participator_avatar_5
            )

            fun findAvatars(view: View): List<ImageView> {
                return avatarIds.map {
                    view.findViewById<ImageView>(it)
                }
            }

            /**
             * Inflates with attachToRoot false so the view is returned unattached while still
             * taking layout params from parent.
             */
            fun create(parent: ViewGroup): GroupArriveViewHolder{
                return GroupArriveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.group_arrive_record,parent,false))
            }
        }
    }
}
