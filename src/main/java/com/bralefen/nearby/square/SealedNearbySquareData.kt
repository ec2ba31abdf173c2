/*
 * Defines the closed set of item kinds shown in the nearby square list: an assistant tip, a random
 * accost card, a user entry and a data-less permission marker. The two wrapper kinds compare and
 * hash by their wrapped entity. A user entry queries the IM store for its uid when it is built and
 * caches whether the last message is at most three days old.
 */
package com.bralefen.nearby.square

import com.bralefen.imchat.api.ImApi
import com.bralefen.imchat.bean.MessageBean
import com.bralefen.utils.LivingLog

/**
 * Because the class is sealed, a when over these kinds can be exhaustive without an else branch.
 */
sealed class SealedNearbySquareData {
    /**
     * Equality and hash delegate wholly to the wrapped AccostTip.
     */
    class NearbyAccostAssistantTip(private val accostTip: NearbySquareEntity.AccostTip) :
        SealedNearbySquareData() {

        fun getAccostTip(): NearbySquareEntity.AccostTip {
            return accostTip
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NearbyAccostAssistantTip) return false

            if (accostTip != other.accostTip) return false

            return true
        }

        override fun hashCode(): Int {
            return accostTip.hashCode()
        }

        override fun toString(): String {
            return "NearbyAccostAssistantTip(accostTip=$accostTip)"
        }


    }

    /**
     * Equality and hash delegate wholly to the wrapped AccostInfo.
     */
    class NearbyRandomAccost(private val accostInfo: NearbySquareEntity.AccostInfo) :
        SealedNearbySquareData() {
        fun getAccostInfo(): NearbySquareEntity.AccostInfo {
            return accostInfo
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NearbyRandomAccost) return false

            if (accostInfo != other.accostInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return accostInfo.hashCode()
        }

        override fun toString(): String {
            return "NearbyRandomAccost(accostInfo=$accostInfo)"
        }
    }

    class NearbySquareItemData(
        private val avatar: String,
        private val nickname: String,
        private val gender: String,
        private val age: Int,
        private val signature: String,
        private val location: String,
        private val uid: String,
        private val verified: String,
        private val distance: String,
        private val socialTags: List<String>,
        private val online: Int,
    ) : SealedNearbySquareData() {
        /**
         * Computed once during construction, so the IM lookup runs on whichever thread builds the
         * item. The value is not refreshed afterwards.
         */
        private val recent: Boolean = hasRecentMessage(uid)

        private fun hasRecentMessage(uid: String): Boolean {
            // Asks for one message for this uid; only the date of the first element is read.
            val list: List<MessageBean>? = ImApi.getInstance().getMessages(uid, 1)
            if (list != null && list.size > 0) {
                val lastMsgTime: Long = list[0].getDate()
                val curTime = System.currentTimeMillis()
                val timeDifference = curTime - lastMsgTime
                LivingLog.d(
                    tag,
                    "lastMsgTime: $lastMsgTime, curTime: $curTime, timeInterval: $timeDifference"
                )
                // The limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in Int and
                // widens to Long. A message two days old (172,800,000 ms) gives true, and a future
                // timestamp gives a negative difference and also true.
                return timeDifference <= (3 * 24) * 60 * 60 * 1000
            }
            // A null or empty message list counts as not recent.
            return false
        }

        fun getAge(): Int {
            return age
        }

        fun getAvatar(): String {
            return avatar
        }

        fun isRecent(): Boolean {
            return recent
        }

        fun getDistance(): String {
            return distance
        }

        fun getGender(): String {
            return gender
        }

        fun getLocation(): String {
            return location
        }

        fun getNickname(): String {
            return nickname
        }

        fun getOnline(): Int {
            return online
        }

        fun getSignature(): String {
            return signature
        }

        fun getSocialTags(): List<String> {
            return socialTags
        }

        fun getUid(): String {
            return uid
        }

        /**
         * Compares all eleven constructor fields, including verified, which has no getter. The
         * cached recent flag is left out, so items differing only in recency are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NearbySquareItemData) return false

            if (avatar != other.avatar) return false
            if (nickname != other.nickname) return false
            if (gender != other.gender) return false
            if (age != other.age) return false
            if (signature != other.signature) return false
            if (location != other.location) return false
            if (uid != other.uid) return false
            if (verified != other.verified) return false
            if (distance != other.distance) return false
            if (socialTags != other.socialTags) return false
            if (online != other.online) return false

            return true
        }

        /**
         * Folds the same eleven fields with multiplier 31, in the same order as equals, so equal
         * items hash alike.
         */
        override fun hashCode(): Int {
            var result = avatar.hashCode()
            result = 31 * result + nickname.hashCode()
            result = 31 * result + gender.hashCode()
            result = 31 * result + age
            result = 31 * result + signature.hashCode()
            result = 31 * result + location.hashCode()
            result = 31 * result + uid.hashCode()
            result = 31 * result + verified.hashCode()
            result = 31 * result + distance.hashCode()
            result = 31 * result + socialTags.hashCode()
            result = 31 * result + online
            return result
        }

        override fun toString(): String {
            return "NearbySquareItemData(avatar=$avatar, nickname=$nickname, gender=$gender, age=$age, signature=$signature, location=$location, uid=$uid, verified=$verified, distance=$distance, socialTags=$socialTags, online=$online)"
        }


    }

    /**
     * A single instance with identity equality that carries no data.
     */
    object NearbyPermission : SealedNearbySquareData()

    companion object {
        /**
         * Used as the log tag in hasRecentMessage; its value is the simple class name
         * "SealedNearbySquareData".
         */
        val tag = SealedNearbySquareData::class.java.simpleName
    }

}
