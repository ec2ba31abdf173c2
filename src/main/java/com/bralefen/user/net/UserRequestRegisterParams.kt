package com.bralefen.user.net

/**
 * The fields of a registration with mobile, password and SMS code. registerType 2 binds to the
 * current account, 3 switches.
 */
class UserRequestRegisterParams {
    @JvmField var mobile: String? = null
    @JvmField var password: String? = null
    @JvmField var code: String? = null
    @JvmField var weak: String? = null
    @JvmField var mbregion: String? = null
    @JvmField var mbcode: String? = null
    @JvmField var registerType: Int = 0
    @JvmField var touristNickName: String? = null
    @JvmField var liveUserId: String? = null
}
