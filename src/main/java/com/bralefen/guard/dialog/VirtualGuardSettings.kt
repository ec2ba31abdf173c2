package com.bralefen.guard.dialog

import com.bralefen.manager.PreferenceManagerLite

/**
 * The fight tab offers both pay types (beans and shells, the solo and team tabs) when this setting
 * is on; off, it keeps to beans.
 */
fun isSoloModeEnabled(): Boolean = PreferenceManagerLite.getBoolean("virtual_pk_solo_mode", false)

/** With the setting on, the guard dialog's pages keep a fixed 495dp height. */
fun isVirtualGuardFixedHeight(): Boolean = PreferenceManagerLite.getBoolean("virtual_guard_fixed_height", false)
