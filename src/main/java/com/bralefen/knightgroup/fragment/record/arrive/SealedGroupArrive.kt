/*
 * Defines the row model for the group-arrive list: a sealed base requiring getId, with one subtype
 * GroupArrive that keeps its constructor fields private and exposes them through getters, plus a
 * limit on avatars shown per row.
 */
package com.bralefen.knightgroup.fragment.record.arrive

/**
 * 骑士团列表
 */
sealed class SealedGroupArrive {

    /**
     * Each subtype supplies an integer id; GroupArrive returns the id passed to its constructor.
     */
    abstract fun getId():Int
    data class GroupArrive(
        private val id: Int,
        /**
         *   anchor <==> 主播头像
         */
        private val anchor: String,
        /**
         *  sponsor <==> 邀请人的头像，可为 null
         */
        private val sponsor: String?,
        /**
         *participator <==> 赴约用户的头像
         */
        private val participator: List<String>,
        private val success: Boolean,
        /**
         *  dateStr <==>  时间展示
         */
        private val dateStr: String,
        /**
         *  roomType <==>  赴约房间类型
         */
        private val roomType: String) : SealedGroupArrive() {
        override fun getId(): Int{
            return this.id
        }
        companion object {
            /**
             * Total avatar slots per row, shared by sponsor and participants: the view holder
             * subtracts one when a sponsor exists, so five gives four participant avatars.
             */
            private val participantLimit: Int = 5


            fun getParticipantLimit()=participantLimit
        }
        fun getAnchor(): String{
            return this.anchor
        }

        fun getDateStr(): String{
            return this.dateStr
        }

        fun getParticipator(): List<String>{
            return this.participator
        }

        fun getRoomType(): String{
            return this.roomType
        }

        fun getSponsor(): String? {
            return this.sponsor
        }

        fun isSuccess(): Boolean{
            return this.success
        }
    }


}
