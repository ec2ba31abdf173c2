/*
 * Models the rows of the monthly room ranking list: one tip row and ranked room rows.
 * ProomRankMonth compares only by avatar, name and roomId, so two rows that differ only in index,
 * score, bossNum or clubLevel count as equal.
 */
package com.bralefen.bossclub.rank.rankmonth

sealed class SealedProomRankMonth {

    object ProomRankMonthTip : SealedProomRankMonth()

    class ProomRankMonth(val index: Int, val avatar: String, val name: String, val score: Long,
                         val bossNum: Long, val clubLevel: Int, val roomId: String) : SealedProomRankMonth() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (javaClass != other?.javaClass) return false

            other as ProomRankMonth

            if (avatar != other.avatar) return false
            if (name != other.name) return false
            if (roomId != other.roomId) return false

            return true
        }

        /**
         * Hashes the same three fields that equals compares, so rows that are equal also get equal
         * hash codes.
         */
        override fun hashCode(): Int {
            var result = avatar.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + roomId.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProomRankMonth(index=$index, avatar=$avatar, name=$name, score=$score, bossNum=$bossNum, clubLevel=$clubLevel, roomId=$roomId)"
        }
    }

}
