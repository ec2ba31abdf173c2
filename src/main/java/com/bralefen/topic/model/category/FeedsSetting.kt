package com.bralefen.topic.model.category

import org.json.JSONObject

/**
 * A feed section's display rules from the server: show_more shows the section title's "more",
 * allow_author_duplicate lets one anchor appear more than once, bottom_title puts the title under
 * each feed's cover.
 */
class FeedsSetting {
    var show_more: Boolean = false
    var allow_author_duplicate: Boolean = true
    var bottom_title: Boolean = false

    fun isShowFeedBottomTitle(): Boolean = bottom_title

    companion object {
        @JvmStatic
        fun fromJSON(json: JSONObject?): FeedsSetting? = json?.let {
            FeedsSetting().apply {
                show_more = it.optBoolean("show_more")
                allow_author_duplicate = it.optBoolean("allow_author_duplicate", true)
                bottom_title = it.optBoolean("bottom_title")
            }
        }
    }
}
