/*
 * Read-only view of the current user's login state, uid and optional nickname.
 */
package com.bralefen.home.channels.hot

interface UserService {
    fun isLoggedIn(): Boolean
    fun getUid(): String
    fun getNickname(): String?
}
