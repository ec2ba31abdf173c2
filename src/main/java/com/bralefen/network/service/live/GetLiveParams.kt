/*
 * Holds the query for a live category request. On construction, name, offset, num and name_source
 * are written as strings into the inherited params map. isCategory is kept only as a field and is
 * never put into the map.
 */
package com.bralefen.network.service.live

import com.bralefen.kotlin.Params

class GetLiveParams(val name: String, val offset: String = "", val num: Int = 20, val isCategory: Boolean = false,
                    val name_source: String = "") : Params() {
    init {
        getParamsMap()["name"] = name
        getParamsMap()["offset"] = offset
        // num is stored as text, so the default of 20 is sent as "20".
        getParamsMap()["num"] = num.toString()
        getParamsMap()["name_source"] = name_source
    }

    /**
     * Equality and hashing cover all five fields, including isCategory. Two instances that put
     * identical entries into the map therefore still differ when only isCategory differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetLiveParams

        if (name != other.name) return false
        if (offset != other.offset) return false
        if (num != other.num) return false
        if (isCategory != other.isCategory) return false
        if (name_source != other.name_source) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + offset.hashCode()
        result = 31 * result + num
        result = 31 * result + isCategory.hashCode()
        result = 31 * result + name_source.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetLiveParams(name='$name', offset='$offset', num=$num, isCategory=$isCategory, name_source=$name_source)"
    }

}
