/*
 * Decides whether the negative-feedback guide shows. It needs a logged-in user, the in-memory flag
 * and the stored preference, which counts as true when unset. setShouldShowGuide writes both
 * flags.
 */
package com.bralefen.home.negativefeedback

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.user.UserUtilsLite

object NegativeFeedBackShowGuidManager {
    private const val K = "should_show_negative_feedback_guid_sp_key"
    private var shouldShowGuid = true

    fun shouldShowGuide(): Boolean =
        shouldShowGuid && UserUtilsLite.isLogin() && PreferenceManagerLite.getBoolean(K, true)

    fun setShouldShowGuide(value: Boolean) {
        shouldShowGuid = value
        PreferenceManagerLite.putBoolean(K, value)
    }
}
