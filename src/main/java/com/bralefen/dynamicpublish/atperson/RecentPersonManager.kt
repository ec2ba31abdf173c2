package com.bralefen.dynamicpublish.atperson

import android.text.TextUtils
import com.bralefen.manager.PreferenceManagerLite
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The persons @-ed lately, kept as JSON in the preferences under KEY; null when none are kept. */
object RecentPersonManager {
    private const val KEY = "at_recent_persons"

    @JvmStatic
    fun getRecentPersons(): List<PersonDataItem>? {
        val json = PreferenceManagerLite.getString(KEY)
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            Gson().fromJson<List<PersonDataItem>>(json, object : TypeToken<List<PersonDataItem>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}
