/*
 * Holds one vote option's id, text, vote count, percentage and voted flag. It is built either from
 * JSON through fromJSON or from a Parcel whose read order mirrors writeToParcel. isSelected lives
 * only in memory and is false again after a Parcel round trip, because this() sets it back to its
 * default.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class VoteOption  : Parcelable {
    var id: Int? = 0
    var text: String? = "";//选项内容
    var num: Int? = 0;//投票数目
    var percent: Int? = 0;//百分比
    var isSelected: Boolean? = false //本地状态，不写入 Parcel
    /**
     * Null by default, but fromJSON always sets it, to false when the key is missing.
     */
    var voted: Boolean? = null//是否被选中




    constructor()
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        text = parcel.readString()
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        percent = parcel.readValue(Int::class.java.classLoader) as? Int
        voted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(text)
        parcel.writeValue(num)
        parcel.writeValue(percent)
        parcel.writeValue(voted)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoteOption> = object : Parcelable.Creator<VoteOption> {
            override fun createFromParcel(parcel: Parcel): VoteOption {
                return VoteOption(parcel)
            }

            override fun newArray(size: Int): Array<VoteOption?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Missing keys become 0, an empty string or false through the opt* getters; only a null
         * obj yields null.
         */
        fun fromJSON(obj: JSONObject?): VoteOption? {
            if (obj == null) {
                return null
            }
            val option = VoteOption()
            option.id = obj.optInt("id")
            option.text = obj.optString("text")
            option.num = obj.optInt("num")
            option.percent = obj.optInt("percent")
            option.voted = obj.optBoolean("voted")
            return option
        }
    }
}
