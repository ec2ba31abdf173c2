/*
 * Urgent push payload: image and schema are required; id, rich content and auto-invite data are
 * optional.
 */
package com.bralefen.home.channels.hot

data class PushUrgentBean(
        val selfId: String?,
        val image: String,
        val schema: String,
        val richData: PushRichData?,
        val autoInviteData: AutoInviteData?
)
