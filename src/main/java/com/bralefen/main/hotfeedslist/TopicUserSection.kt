/*
 * Holds an optional section title and a list of users whose entries may be null.
 */
package com.bralefen.main.hotfeedslist

class TopicUserSection {
    public var users: List<TopicUserInfo?> = emptyList()
    var sectionTitle: String? = null

    fun isUsersEmpty() = users.isEmpty()
}
