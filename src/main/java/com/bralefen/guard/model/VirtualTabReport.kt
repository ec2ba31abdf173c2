package com.bralefen.guard.model

import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper

/**
 * Counts a click on a tab of the guard dialog by the tab's name, apart for the anchor's own view
 * (isForAnchor) and a viewer's.
 */
fun reportVirtualTabClick(isForAnchor: Boolean, tabName: String) {
    EventAgentWrapper.onEvent(AppEnvLite.getContext(), if (isForAnchor) "virtual_guard_tab_anchor" else "virtual_guard_tab", "name", tabName)
}
