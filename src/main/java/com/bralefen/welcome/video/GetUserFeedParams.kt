/*
 * Holds the query parameters for the user feed request. The init block writes each field into the
 * inherited map as a string. equals, hashCode and toString use the raw constructor fields, not
 * that map.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Params

class GetUserFeedParams(private val offset: String?,
                        private val repost: String?,
                        private val num: Int = 30,
                        private val uid: String?,
                        private val type: Int) : Params() {

    init {
        // A null offset, repost or uid is sent as an empty string.
        map.put("offset", offset ?: "")
        map.put("repost", repost ?: "")
        map.put("num", num.toString())
        map.put("uid", uid ?: "")
        map.put("type", type.toString())
    }

    /**
     * Fields are compared before conversion, so a params object with a null offset is not equal to
     * one with offset "", even though both put "" in the map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetUserFeedParams) return false

        if (offset != other.offset) return false
        if (repost != other.repost) return false
        if (num != other.num) return false
        if (uid != other.uid) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, and null fields count as 0.
        var result = offset?.hashCode() ?: 0
        result = 31 * result + (repost?.hashCode() ?: 0)
        result = 31 * result + num
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "GetUserFeedParams(offset=$offset, repost=$repost, num=$num, uid=$uid, type=$type)"
    }


}
