package com.bralefen.dynamicpublish.bean

import com.rallavel.lib.asocial.share.ShareManager

/**
 * A dynamic to publish: its text, topics, @users, the topic it is posted under (extra), the
 * channel it is shared to after publishing, and where it was written ("latitude,longitude" and the
 * place's names). The media panels' data add their files; they write the same fields under the
 * plain names below.
 */
open class TextPublishData {
    var mContent: String? = null
    var mTagList: ArrayList<String>? = null
    var mUserList: ArrayList<String>? = null
    var mShareChannel: ShareManager.ShareChannel? = null
    var mExtra: String? = null
    var mYYInfoEnable = false
    var localLocationName: String? = null
    var mAdCode: String? = null
    var mProvince: String? = null
    var mCity: String? = null
    var isTopicItem = false
    var district: String? = null
    var address: String? = null
    var isPrivate = false
    var shareUrl: String? = null
    var hasShareUrl = false

    /** The published dynamic's id, once the server has answered. */
    var relateId: String? = null

    var content: String?
        get() = mContent
        set(value) {
            mContent = value
        }

    var tags: ArrayList<String>?
        get() = mTagList
        set(value) {
            mTagList = value
        }

    var users: ArrayList<String>?
        get() = mUserList
        set(value) {
            mUserList = value
        }

    var shareChannel: ShareManager.ShareChannel?
        get() = mShareChannel
        set(value) {
            mShareChannel = value
        }

    var topic: String?
        get() = mExtra
        set(value) {
            mExtra = value
        }

    var hasTopic: Boolean
        get() = isTopicItem
        set(value) {
            isTopicItem = value
        }

    var location: String?
        get() = localLocationName
        set(value) {
            localLocationName = value
        }

    var province: String?
        get() = mProvince
        set(value) {
            mProvince = value
        }

    var city: String?
        get() = mCity
        set(value) {
            mCity = value
        }
}
