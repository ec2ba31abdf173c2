/*
 * Defines the gender and online choice as a value type. Its derived flags drive the panel's
 * selection state, and status gives the int that is logged in events.
 */
package com.bralefen.nearby.filter

/**
 * 过滤条的定义
 */
data class NearbyPeopleFilter(val gender: Int, val onLine: Boolean) {
    val selectAll: Boolean get() =  gender == GENDER_ALL

    val selectFeMal: Boolean get() =  gender == GENDER_FEMALE

    val selectMale: Boolean get() = gender == GENDER_MALE

    /**
     * Online true gives 1 and false gives 0.
     */
    val status: Int get() = if (onLine) STATUS_ONLINE else STATUS_ALL

    companion object {
        const val GENDER_ALL = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        const val STATUS_ALL = 0
        const val STATUS_ONLINE = 1

        private val DEFAULT_FILTER = NearbyPeopleFilter(0, false)

        fun getDefault() = DEFAULT_FILTER
    }
}
