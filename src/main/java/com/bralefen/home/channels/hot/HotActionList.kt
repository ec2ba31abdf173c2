/*
 * Hot-list item holding action icons and a style code; passes null to HotItem.
 */
package com.bralefen.home.channels.hot

data class HotActionList(val actionIcons: List<HotActionIcon>, val style: Int) : HotItem(null)
