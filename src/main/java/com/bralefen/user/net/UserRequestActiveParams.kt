package com.bralefen.user.net

/**
 * The fields of an activation (log in or register with a verified SMS code). loginType 1 binds
 * to the current account, 3 switches to another one; any other value is a plain login.
 */
class UserRequestActiveParams {
    @JvmField var rid: String = ""
    @JvmField var source: String = ""
    @JvmField var code: String? = null
    @JvmField var mbregion: String? = null
    @JvmField var mbcode: String? = null
    @JvmField var loginType: Int = 0
    @JvmField var touristNickName: String? = null
    @JvmField var liveUserId: String? = null
}
