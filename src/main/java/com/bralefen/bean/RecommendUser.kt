/*
 * Holds one suggested user parsed from JSON, plus source and rank fields that are filled in later,
 * and a timestamp that throttles exposure reports. isAllowReport becomes true once more than ten
 * seconds have passed since the last reportExposure call.
 */
package com.bralefen.bean

import android.os.Parcel
import android.os.Parcelable
import com.engine.gson.Ignore
import kotlin.jvm.JvmField
import org.json.JSONObject

class RecommendUser() : Parcelable {
    var nickname: String? = null
    var uid: String? = null
    var reason: String? = null
    var avatar: String? = null
    var followed: Boolean = false
    var prid: String? = null
    var prname: String? = null
    var liveid: String? = null
    var firstSource: String? = null
    var secondSource: String? = null
    var rankNum: Int = 0
    var isCollect: Boolean? = true
    var living: Int? = 0

    @Ignore
    var reportTime: Long = 0
    /**
     * The comparison is strictly greater than 10,000 ms, so at exactly ten seconds it is still
     * false; with reportTime at 0 the first check is true.
     */
    val isAllowReport: Boolean
        get() = System.currentTimeMillis() - reportTime > 10 * 1000

    constructor(source: Parcel) : this()
    fun reportExposure() {
        reportTime = System.currentTimeMillis()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RecommendUser> = object : Parcelable.Creator<RecommendUser> {
            override fun createFromParcel(source: Parcel): RecommendUser {
                return RecommendUser(source)
            }

            override fun newArray(size: Int): Array<RecommendUser?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Missing keys do not fail: optString gives an empty string, optBoolean false and optInt
         * 0, so isCollect ends up false even though the field defaults to true.
         */
        fun parseUser(jsonObject: JSONObject?): RecommendUser? {
            if (jsonObject == null) return null
            val recommendUser = RecommendUser()
            recommendUser.nickname = jsonObject.optString("nickname")
            recommendUser.uid = jsonObject.optString("uid")
            recommendUser.reason = jsonObject.optString("reason")
            recommendUser.avatar = jsonObject.optString("avatar")
            recommendUser.followed = jsonObject.optBoolean("followed")
            recommendUser.prid = jsonObject.optString("prid")
            recommendUser.prname = jsonObject.optString("prname")
            recommendUser.liveid = jsonObject.optString("liveid")
            recommendUser.isCollect = jsonObject.optBoolean("isCollect")
            recommendUser.living = jsonObject.optInt("living")


            return recommendUser

        }
    }

}
