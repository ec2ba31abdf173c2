/*
 * Stores whether the sticky tip may show. The value reads true until disableStickyTip saves false
 * under the same key.
 */
package com.bralefen.profile.me

import com.bralefen.manager.PreferenceManagerLite

object StickyTipManager {

    fun shouldShowStickyTip(): Boolean {
        return PreferenceManagerLite.getBoolean("show_dynamic_stick_tip", true)
    }

    fun disableStickyTip() {
        PreferenceManagerLite.putBoolean("show_dynamic_stick_tip", false)
    }
}
