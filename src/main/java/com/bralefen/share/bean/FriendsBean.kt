package com.bralefen.share.bean

/**
 * One entry of the share panel's row of recent chats: a friend or a group (its name, avatar url and id), or the
 * trailing "more" entry; isselect marks the entries the share goes to.
 */
class FriendsBean(val name: String, val url: String, val id: String, val ismore: Boolean, val isgroup: Boolean) {
    var isselect: Boolean = false
}
