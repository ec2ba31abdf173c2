package com.bralefen.bean

/**
 * The intimacy levels the server gave: each user's level key by uid, and each level key's name.
 */
class UserIntimacyCache private constructor() {

    var intimacyList: HashMap<String, String> = HashMap()
        private set
    var levelEnumMap: HashMap<String, String> = HashMap()
        private set

    /**
     * Takes the lists of a server answer; a missing list leaves the one kept.
     */
    fun applyIntimacy(intimacy: UserIntimacy) {
        intimacy.list?.let { intimacyList = it }
        intimacy.extend?.level_enum?.let { levelEnumMap = it }
    }

    companion object {
        private val shared by lazy { UserIntimacyCache() }

        @JvmStatic
        fun getInstance(): UserIntimacyCache = shared

        fun getLazyInstance(): UserIntimacyCache = shared
    }
}
