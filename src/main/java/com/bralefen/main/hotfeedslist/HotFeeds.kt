package com.bralefen.main.hotfeedslist

/**
 * All fields start null, so a fresh instance reports isValid as true.
 */
class HotFeeds {
    var title: String? = null
    var firstSection: HotFeedsSection? = null
    var secondSection: HotFeedsSection? = null
    var topicUsers: TopicUserSection? = null

    // true when every section is missing or empty
    val isValid: Boolean
        get() = (firstSection?.isEmpty ?: true) && (secondSection?.isEmpty ?: true) && (topicUsers?.isUsersEmpty() ?: true)
}
