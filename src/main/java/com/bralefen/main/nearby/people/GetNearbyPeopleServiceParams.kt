/*
 * Request parameters for one page of nearby people, copied as strings into the inherited params
 * map when the object is built.
 */
package com.bralefen.main.nearby.people

import com.bralefen.kotlin.Params

data class GetNearbyPeopleServiceParams(
    private val offset: String = "0",
    private val num: Int = 20,
    private val gender: Int,
    private val status: Int
) : Params() {

    init {
        params.put("offset", offset)
        params.put("num", num.toString())
        params.put("gender", gender.toString())
        params.put("status", status.toString())
    }

    /**
     * True only for the default offset "0", which the use case treats as a first page.
     */
    fun isFirstPage(): Boolean {
        return offset == "0"
    }
}
