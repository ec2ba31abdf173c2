/*
 * Groups the privilege page's icons, anchors, Long cost and rule URL, with data-class equality and
 * copy.
 */
package com.bralefen.bossclub.privilege.join

data class PrivilegePageInfo(
    val icons: List<PrivilegeIcon>,
    val anchors: List<AnchorInfo>,
    val cost: Long,
    val ruleUrl: String
)
