/*
 * Loads and saves the nearby people filter as JSON in preferences. A stored string is parsed, and
 * if parsing throws, the default (all genders, offline) is used. When nothing is stored, a male
 * user gets defaultGender, which is female unless setDefaultGender changed it, and other users get
 * all genders, in both cases with online off.
 */
package com.bralefen.nearby.filter

import com.engine.utils.JSONUtils
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite

object NearbyPeopleFilterManger {
    private const val PREF_KEY_NEARBY_PEOPLE_FILTER = "key_nearby_people_filter_v2"

    private var defaultGender: Int = NearbyPeopleFilter.GENDER_FEMALE

    fun load(): NearbyPeopleFilter {
        val json =  PreferenceManagerLite.getStringValue(PREF_KEY_NEARBY_PEOPLE_FILTER)
        return if (json?.isNotEmpty() == true) {
            try {
                JSONUtils.parseObjectT(NearbyPeopleFilter::class.java, json)
            } catch (e: Exception) {
                NearbyPeopleFilter.getDefault()
            }
        } else {
            // 首次使用
            val defaultGender1 = if (UserUtilsLite.isMale()) defaultGender else NearbyPeopleFilter.GENDER_ALL
            NearbyPeopleFilter.getDefault().copy(gender = defaultGender1)
        }
    }

    /**
     * Affects only the first-use path of load.
     */
    fun setDefaultGender(gender: Int) {
        defaultGender = gender
    }

    fun save(filter: NearbyPeopleFilter) {
        PreferenceManagerLite.putString(PREF_KEY_NEARBY_PEOPLE_FILTER, JSONUtils.toString(filter))
    }
}
