/*
 * Turns a JSON object's "users" array into AuchorBean objects through JSONUtils. A null object or
 * a missing "users" array leaves users null. An array that is present gives a list, which is empty
 * if no element converts.
 */
package com.bralefen.search.bean

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.IParser
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * The users a search by keyword found.
 */
class SearchInfo {
    var users: MutableList<AuchorBean>? = null

    class SearchInfoParser : IParser<SearchInfo> {
        override fun parse(jsonObject: JSONObject?): SearchInfo {
            val info = SearchInfo()
            jsonObject ?: return info
            jsonObject.optJSONArray("users")?.let { array ->
                val users = ArrayList<AuchorBean>()
                for (i in 0 until array.length()) {
                    // Elements that are not objects, or for which fromJson returns null, are
                    // skipped, so the list can be shorter than the array.
                    array.optJSONObject(i)?.let { json ->
                        JSONUtils.fromJson(AuchorBean::class.java, json.toString())?.let { users.add(it) }
                    }
                }
                info.users = users
            }
            return info
        }
    }
}
