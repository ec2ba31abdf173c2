/*
 * Supplies a fixed event name string for icon click tracking.
 */
package com.bralefen.finder.event

object FinderAB {
    @JvmStatic
    fun getIconClickEvent(): String {
        return "icon_click_hot"
    }
}
