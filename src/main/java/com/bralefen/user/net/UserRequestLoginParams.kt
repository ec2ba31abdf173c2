package com.bralefen.user.net

/**
 * The fields of a password login; password is already the MD5 hash. loginType as in
 * UserRequestActiveParams.
 */
class UserRequestLoginParams {
    @JvmField var mobile: String? = null
    @JvmField var password: String? = null
    @JvmField var captcha: String? = null
    @JvmField var mbregion: String? = null
    @JvmField var mbcode: String? = null
    @JvmField var loginType: Int = 0
    @JvmField var touristNickName: String? = null
    @JvmField var liveUserId: String? = null
}
