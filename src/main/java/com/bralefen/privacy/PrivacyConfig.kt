package com.bralefen.privacy

/**
 * 应用默认的隐私政策配置
 */
object PrivacyConfig : PrivacyCommon(true, true, false, showRecommendSwitch = true, openQdasBeforePrivacy = false, showPhonePermissionEveryTime = false, showH5WhenDenyPhonePermission = false) {
    /** The Java callers' name for this config. */
    @JvmField
    val DEFAULT: PrivacyCommon = this
}
